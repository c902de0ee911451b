/*
 * Non-cancelable status dialog for a charging action, showing a text line, an animated centre icon
 * and a control whose clicks go to the listener passed in. Every update is posted to a Handler on
 * the main looper, so callers may use any thread. The Handler is created in onCreate and the views
 * are found in onStart, so the dialog must be shown before the update methods are called.
 * onSuccess and onFail swap in a result animation and close the dialog shortly after.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

public class ChargeStatusDialog extends Dialog {
	private TextView mTxt;
	private ImageView mCenterImg;
	private TextView cancelCharge;
	private Context mContext;
	private View.OnClickListener mListener;
	private static final String TAG = "StatusDialog";
	private Handler mHandler;

	public ChargeStatusDialog(Context context, View.OnClickListener listener) {
		super(context,R.style.alerdialog_style);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_charge_status);
		mHandler = new Handler(mContext.getMainLooper());
	}

	@Override
	protected void onStart() {
		super.onStart();
		initView();
		// Back press cannot close it; it closes only through dismiss, for example from
		// dismissDely.
		setCancelable(false);
	}

	private void initView(){
		mTxt = (TextView) findViewById(R.id.status_txt);
		mCenterImg = (ImageView) findViewById(R.id.center_icon);
		cancelCharge = (TextView)findViewById(R.id.charge_controller);

		// The dialog does not close itself on this click; the listener decides.
		if(mListener != null){
			cancelCharge.setOnClickListener(mListener);
		}
	}

	public void onFail(final String txt){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// setAnim posts again, so inside this runnable the text is set first and the
				// animation swap runs in the next message.
				setAnim(R.drawable.status_fail_anim);
				mTxt.setText(txt);
				dismissDely();
			}
		});
	}

	public void onSuccess(final String txt){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mTxt.setText(txt);
				setAnim(R.drawable.status_success_anim);
				dismissDely();
			}
		});
	}

	/**
	 * Closes the dialog 500 ms later, so the result animation is seen first.
	 */
	public void dismissDely(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 dismiss();
			}
		}, 500);

	}

	public void setAnim(int res){
		final int id = res;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCenterImg.setImageResource(id);
				// The resource must be an animation-list drawable, or this cast fails.
				AnimationDrawable animDraw = (AnimationDrawable) mCenterImg.getDrawable();
				animDraw.start();
			}
		});
	}


	public void setStatusTxt(String statusTxt) {
		final String content = statusTxt;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mTxt.setText(content);
			}
		});
	}
}
