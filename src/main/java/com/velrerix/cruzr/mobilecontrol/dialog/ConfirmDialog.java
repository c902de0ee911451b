/*
 * Two-button confirmation dialog whose message is given either as a string or as a string
 * resource. Cancel calls choosenLeft(null) and OK calls choosenRight(null), each only when a
 * listener is set, and then the dialog closes. Touching outside also closes it, without calling
 * the listener.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

@SuppressLint("NewApi")
public class ConfirmDialog  extends BaseDialog implements View.OnClickListener{

	private static final String TAG = "DeviceDeleteDialog";

	private TextView mNotifyView;
	private Button mCancel;
	private Button mOk;
	private IChoosenListener mListener;
	private String mNotifyContent;
	
	public ConfirmDialog(Context context, String content, IChoosenListener listener) {
		super(context,R.style.alerdialog_style);
		setContentView(R.layout.dialog_confirm);
		mListener = listener;
		mNotifyContent = content;
		initView();
	}
	
	public ConfirmDialog(Context context, int contentRes, IChoosenListener listener) {
		super(context,R.style.alerdialog_style);
		setContentView(R.layout.dialog_confirm);
		mListener = listener;
		mNotifyContent = context.getString(contentRes);
		initView();
	}

	private void initView(){
		mCancel = (Button) findViewById(R.id.tv_dialog_cancel);
		mOk = (Button) findViewById(R.id.tv_dialog_sure);
		mNotifyView = (TextView)findViewById(R.id.tv_notify_content);
		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		setConfirmTip(mNotifyContent);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Null or blank text is ignored, so whatever the layout or an earlier call set stays.
	 */
	public void setConfirmTip(String content){
		if (content != null && content.trim().length() > 0) {
			mNotifyView.setText(content);
		}
	}

	public void setLeftBtnText(int leftRes){
        mCancel.setText(leftRes);
	}
	
	public void  setRightBtnText(int rightRes){
		mOk.setText(rightRes);
	}

	/**
	 * Unlike the String overload, this always replaces the text.
	 */
	public void setConfirmTip(int contentRes) {
		mNotifyView.setText(contentRes);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id rather than by reference; both ids are the buttons wired in
		// initView.
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			if (mListener != null) {
				mListener.choosenLeft(null);
			}
			dismiss();
			break;
		case R.id.tv_dialog_sure:
			if (mListener != null) {
				mListener.choosenRight(null);
			}
			dismiss();
			break;
		default:
			break;
		}
		
	}
}
