/*
 * Shows a dialog with the current and latest version strings and two buttons; a click tells the
 * listener whether the update button was pressed and then closes the dialog. show displays it only
 * when a context exists and, for an Activity, only while that Activity is not finishing.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

public class UpdataDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView curr_verno;
	private TextView latest_verno;
	private TextView go_update;
	private TextView cancel_update;
	protected OnUpdateClickListener listener;

	public UpdataDialog(Context context) {
		this(context, "", "");
	}


    public interface OnUpdateClickListener {
		/**
		 * 按钮点击监听
		 *
		 * @param isOkClick
		 *            true 代表点击了“更新”按钮，false 代表点击了“取消”按钮
		 */
		public void onClick(boolean isOkClick);
	}


	public UpdataDialog(Context context,String currentVerno,String latestVerno) {
		super(context, R.style.bqsendingstyle);
		this.context = context;
		initView(currentVerno,latestVerno);
	}

	/**
	 * 初始化界面
	 */
	private void initView(String currentVerno,String latestVerno) {
		
		setContentView(R.layout.dialog_update_version);
		curr_verno = (TextView) findViewById(R.id.about_curr_verno);
		latest_verno = (TextView) findViewById(R.id.about_latest_verno);
		go_update = (TextView) findViewById(R.id.go_update);
		cancel_update = (TextView) findViewById(R.id.cancel_update);
		
		go_update.setOnClickListener(this);
		cancel_update.setOnClickListener(this);
		
		curr_verno.setText(currentVerno);
		latest_verno.setText(latestVerno);
	}

	/**
	 * 设置监听
	 */
	public void setOnClickListener(OnUpdateClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {
		if (context != null) {
			if (context instanceof Activity) {
				Activity currActivity = (Activity) context;
				if (currActivity == null || !currActivity.isFinishing()) {
					super.show();
				}
			} else {
				super.show();
			}
		}
	}

	@Override
	public void show() {
		showDialog();
	}


	@Override
	public void onClick(View v) {
		// Any clicked view other than the update button, here the cancel button, reports false.
		boolean isOkClick = v.getId() == R.id.go_update;

		if (listener != null) {
			listener.onClick(isOkClick);
		}

		// The dialog closes after the listener returns, whichever button was clicked, even with no
		// listener set.
		dismiss();
	}

}
