/*
 * Modal dialog that collects a robot account and password and hands them to an
 * IBoundInputListener. The account field can be prefilled, and then focus moves straight to the
 * password. OK checks that both fields are non-empty; if not, it shows an error line and stays
 * open. Cancel reports null for both values. A clear icon beside the password follows whether it
 * has text and focus, and any edit in either field hides the error line.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

@SuppressLint("NewApi")
public class BoundInputDialog extends BaseDialog implements View.OnClickListener,View.OnFocusChangeListener,TextWatcher {

	private static final String TAG = "BoundInputDialog";

	private EditText mAccount;

	private EditText mPwd;

	private Button mCancel;
	
	private Button mOk;
	
	private IBoundInputListener mListener;
	
	private String mAccountStr;//机器人上的账号
	
	private ImageView mDelPwd;
	
	private TextView mError;
	
	private Context mContext;
	
	
	
	public BoundInputDialog(String account, Context context, IBoundInputListener listener) {
		super(context,R.style.alerdialog_style);
		setContentView(R.layout.dialog_bind);
		mAccountStr = account;
		mContext = context;
		mListener = listener;
		initView();
	}
	
	/**
	 * Same as the other constructor with an empty account, so the account field starts blank and
	 * keeps the default focus.
	 */
	public BoundInputDialog(Context context, IBoundInputListener listener) {
		super(context,R.style.alerdialog_style);
		setContentView(R.layout.dialog_bind);
		mAccountStr = "";
		mContext = context;
		mListener = listener;
		initView();
	}

	
	private void initView(){
		mAccount = (EditText) findViewById(R.id.et_dialog_account);
		mPwd = (EditText) findViewById(R.id.et_dialog_pwd);
		
		mCancel = (Button) findViewById(R.id.tv_dialog_cancel);
		mOk = (Button) findViewById(R.id.tv_dialog_sure);
		
		mError = (TextView) findViewById(R.id.error_txt);
		mDelPwd = (ImageView) findViewById(R.id.del_icon);
		
		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mDelPwd.setOnClickListener(this);
		
		mAccount.setText(mAccountStr);
		// Focus jumps to the password only when an account was supplied.
		if (!(mAccountStr == null || "".equals(mAccountStr))) {
			mPwd.requestFocus();
		}
		mPwd.addTextChangedListener(this);
		// Watchers are attached after setText, so the prefill does not trigger them; this one only
		// hides the error line when the account is edited.
		mAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mError.setVisibility(View.INVISIBLE);
			}
		});
		mPwd.setOnFocusChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick view="+v);
		if (mCancel == v) {
			// Cancel reports a null account and password, which lets the listener tell it apart
			// from a submission.
			mListener.onResult(null, null);
			dismiss();
		} else if (mOk == v) {
			// When the check fails the dialog stays open with the error shown.
			if (checkFormat()) {
				if(mListener != null){
					mListener.onResult(mAccount.getText().toString(), mPwd.getText().toString());
				}
				dismiss();
			}
		} else if (mDelPwd == v) {
			mPwd.setText("");
		}
	}
	
	/**
	 * The account is checked first, so when both fields are empty only the account error is shown.
	 */
	private  boolean checkFormat(){
		boolean pass = false;
		String account = mAccount.getText().toString();
		String pwd = mPwd.getText().toString();
		Log.d(TAG, "checkformat account="+account);
		if(account == null ||"".equals(account)){
			mError.setText(mContext.getResources().getString(R.string.account_no_null));
			mError.setVisibility(View.VISIBLE);
		}else {
			if(pwd == null || "".equals(pwd)){
				mError.setText(mContext.getResources().getString(R.string.pwd_no_null));
				mError.setVisibility(View.VISIBLE);
			}else{
				pass = true;
			}
		}

		return pass;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus the clear icon appears only if the password already has text; on losing
		// focus it always hides.
		if (v == mPwd) {
			if (hasFocus) {
				String pwd = mPwd.getText().toString();
				if (pwd != null && pwd.length() > 0) {
					mDelPwd.setVisibility(View.VISIBLE);
				}
			}else{
				mDelPwd.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs only for password edits, since the dialog itself is the password watcher. It shows the
	 * clear icon while text is present and hides any error.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Log.d(TAG, "afterTextChanged length=" + s.length());
		String txt = s.toString();
		if (txt != null && !txt.equals("")) {
			mDelPwd.setVisibility(View.VISIBLE);
		} else {
			mDelPwd.setVisibility(View.INVISIBLE);
		}
		mError.setVisibility(View.INVISIBLE);
	}
}
