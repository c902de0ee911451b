/*
 * Asks for a password to unbind a robot and shows the account and robot name passed in. The sure
 * button checks only that the password is not empty. When the check passes, it hands the displayed
 * account text and the password to the listener and dismisses; when it fails, it shows an error
 * line and stays open. The text watcher and focus listener show the clear icon when the field has
 * text and hide it when the field empties or loses focus, and any edit hides the error. onDismiss
 * toggles the soft keyboard with HIDE_NOT_ALWAYS.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

@SuppressLint("NewApi")
public class UnBoundDialog extends BaseDialog implements
        View.OnClickListener, View.OnFocusChangeListener,
        TextWatcher, DialogInterface.OnDismissListener {

    private static final String TAG = "UnBoundDialog";

    private Context mContext;
    private Button mCancel;
    private Button mOk;
    private TextView mAccount;
    private ImageView mDelPwd;
    private EditText mPwd;
    private TextView mError;
    private TextView mRobotName;

    private String mAccountStr;
    private String mRobotNameStr;

    private IUnBoundInputListener mListener;
    private InputMethodManager mImm;

    public UnBoundDialog(Context context, IUnBoundInputListener iUnBoundInputListener, String accountStr,String robotName) {
        super(context, R.style.alerdialog_style);
        setContentView(R.layout.dialog_unbind);
        this.mContext = context;
        this.mListener = iUnBoundInputListener;
        this.mAccountStr = accountStr;
        this.mRobotNameStr = robotName;
        initView();
        // Fetched after initView and used only in onDismiss.
        mImm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        mAccount = (TextView) findViewById(R.id.robot_account);
        mRobotName = (TextView) findViewById(R.id.robot_name);
        mPwd = (EditText) findViewById(R.id.et_dialog_pwd);
        mCancel = (Button) findViewById(R.id.tv_dialog_cancel);
        mOk = (Button) findViewById(R.id.tv_dialog_sure);
        mError = (TextView) findViewById(R.id.error_txt);
        mDelPwd = (ImageView) findViewById(R.id.del_icon);

        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mDelPwd.setOnClickListener(this);
        mPwd.addTextChangedListener(this);
        mPwd.setOnFocusChangeListener(this);
        mAccount.setText(mAccountStr);
        mRobotName.setText(mRobotNameStr);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick view=" + view);
        if(mCancel==view){
            dismiss();
        }else if(mOk==view){
            if(checkFormat()){
                if(mListener != null) {
                    // The account is read back from the TextView rather than from mAccountStr, so
                    // the listener gets what the view shows. The listener is optional, and the
                    // dialog closes either way once the password passes.
                    mListener.onResult(mAccount.getText().toString(),mPwd.getText().toString());
                }
                dismiss();
            }
        }else if(mDelPwd==view){
            // Clearing the text fires afterTextChanged, which hides the clear icon and the error
            // line.
            mPwd.setText("");
        }
    }

    /**
     * Only emptiness is checked: "abc" passes, while "" fails and shows the pwd_no_null message.
     */
    private boolean checkFormat() {
        String pwd = mPwd.getText().toString();
        Log.d(TAG, "checkformat");
        if(pwd==null || "".equals(pwd) ){
            mError.setText(mContext.getResources().getString(R.string.pwd_no_null));
            mError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the clear icon only if the field already has text; losing focus
        // hides it even when text is present.
        if(v==mPwd){
            if(hasFocus){
                String txt = mPwd.getText().toString();
                if(txt!=null && txt.length()>0){
                    mDelPwd.setVisibility(View.VISIBLE);
                }
            }else{
                mDelPwd.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged");
        String txt = s.toString();
        // For example, typing "a" shows the icon and deleting back to "" hides it; every edit also
        // hides the error from a failed check.
        if(txt!=null && !txt.equals("")){
            mDelPwd.setVisibility(View.VISIBLE);
        }else{
            mDelPwd.setVisibility(View.INVISIBLE);
        }
        mError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss dialog=" + dialog);
        // toggleSoftInput flips the keyboard state rather than only hiding it; HIDE_NOT_ALWAYS
        // keeps a keyboard that was shown with SHOW_FORCED from being hidden.
        mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
