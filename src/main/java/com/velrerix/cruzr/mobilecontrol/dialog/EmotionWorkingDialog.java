/*
 * Non-cancelable dialog shown while the robot plays an emotion, with its icon and name over an
 * animated background. showDialog and dissMissDialog avoid showing twice and avoid touching a
 * finishing activity. The close is delayed one second through a shared Runnable. setAnim switches
 * the dialog to a success state with a new animated icon.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

public class EmotionWorkingDialog extends Dialog

{
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * dialog.
	 */
	Handler mHandler = new Handler();

	private Activity mActivity;

	private FrameLayout working_background;
	private ImageView emotion_icon;
	private TextView emotion_title;
	private TextView working_status;

	public EmotionWorkingDialog(final Activity activity) {
		super(activity,R.style.alerdialog_style);
		setContentView(R.layout.dialog_bq_working);
		mActivity = activity;
		working_background = (FrameLayout) findViewById(R.id.working_background);
		emotion_icon = (ImageView) findViewById(R.id.emotion_icon);
		emotion_title = (TextView) findViewById(R.id.emotion_title);
		working_status = (TextView) findViewById(R.id.working_status);

		// Disables both touching outside and back press.
		setCancelable();
	}

	public void showDialog() {
		if (!isShowing() && !mActivity.isFinishing())
		{
			show();
		}
	}
	/**
	 *  @Param
	 *  title ： 所播放的动画名称
	 *  iconRes ： 图标
	 */
	public void update(@DrawableRes int iconRes,String title) {
		//播放动画的图标
		if (emotion_icon != null) {
			emotion_icon.setImageResource(iconRes);
		}
		//播放动画的名称
		if (emotion_title != null) {
			emotion_title.setText(title);
		}

		// Starts the background animation only if a drawable is present; setAnim sets the
		// background to null.
		AnimationDrawable animationDrawable = (AnimationDrawable) working_background.getBackground();
		if (animationDrawable!=null){
			animationDrawable.start();
		}

	}

	/**
	 * Nothing is scheduled when the dialog is not showing.
	 */
	public  void dissMissDialog() {
		if (isShowing() && !mActivity.isFinishing())
		{
			//第二个参数，单位ms，1秒后 隐藏动画
			mHandler.postDelayed(mRunnable, 1000);
		}
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public void setCancelable() {
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public void setAnim(int res) {
		final int id = res;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Background and title are cleared and the success text is set before the new icon
				// animation starts; the icon resource must be an animation-list.
				working_background.setBackgroundDrawable(null);
				emotion_title.setText(null);
				working_status.setText(R.string.remote_control_emotion_success);
				emotion_icon.setImageResource(id);
				AnimationDrawable animDraw = (AnimationDrawable) emotion_icon.getDrawable();
				animDraw.start();
			}
		});
	}

}
