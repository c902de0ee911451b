/*
 * Dialog that shows one robot's account, name and connection status, with unbind and connect
 * buttons. Unbind calls choosenLeft and connect calls choosenRight, both with the robot's account,
 * and the dialog closes after either. The status icon reflects the bean's status when the dialog
 * is built.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;

@SuppressLint("NewApi")
public class ChoosenDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "UnBoundDialog";

	private TextView mAccount;
	private TextView mRobotName;

	private Button mUnbound;

	private Button mConnect;

	private IChoosenListener mListener;

	private Context mContext;
	private RobotDeviceBean mBean;
	private ImageView mStatus;

	public ChoosenDialog(Context context, IChoosenListener listener,RobotDeviceBean bean) {
		super(context, R.style.alerdialog_style);
		setContentView(R.layout.dialog_choose);
		mContext = context;
		mListener = listener;
		mBean = bean;
		initView();
	}

	private void initView() {
		mAccount = (TextView) findViewById(R.id.robot_account);
		mRobotName = (TextView) findViewById(R.id.robot_name);
		mUnbound = (Button) findViewById(R.id.dialog_unbind);
		mConnect = (Button) findViewById(R.id.dialog_connect);

		mStatus = (ImageView) findViewById(R.id.iv_item_isOnline);

		mUnbound.setOnClickListener(this);
		mConnect.setOnClickListener(this);

		mAccount.setText(mBean.robotAccount);
		mRobotName.setText(mBean.robotName);
		
		// UPGRADE, EMERGENCY_STOP and any other value fall to default and keep the layout's own
		// icon.
		switch (mBean.status) {
		case RobotDeviceBean.CONNECTED:
			mStatus.setImageResource(R.mipmap.status_connected);
			break;
		case RobotDeviceBean.ONLINE:
			mStatus.setImageResource(R.mipmap.status_online);
			break;
		case RobotDeviceBean.BUSY:
			mStatus.setImageResource(R.mipmap.status_busy);
			break;
		case RobotDeviceBean.OFFLINE:
			mStatus.setImageResource(R.mipmap.status_offline);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick view=" + v);
		if (mUnbound == v) {
			mListener.choosenLeft(mBean.robotAccount);
		} else if (mConnect == v) {
			mListener.choosenRight(mBean.robotAccount);
		}
		// Dismisses after the listener has been called, for either button.
		dismiss();
	}
}
