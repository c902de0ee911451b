/*
 * Handles replies to battery commands and passes them to the IBatteryListener of the matching
 * command: level and times for get_battery_info, or a status code for go_to_charge and
 * cancel_charge. removeTask decides from the reply's business and status whether the waiting
 * command is finished, so one charge request can receive several progress replies.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBatteryListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *
 * @ClassName: BatteryTask
 * @Description: 获取或者控制电池命令Task 
 */
public class BatteryTask extends Task {
	private String mBusiness = null;
	/**
	 * -100000 marks that no status has been read yet; removeTask keeps the previous value when
	 * status is absent.
	 */
	private int mStatus = -100000;

	public BatteryTask(JSONObject root) {
		super(root);
	}

	@Override
	protected void exe() {	

		IBatteryListener listener = null;
		try {
			mBusiness = mContent.getString("business");
			listener=(IBatteryListener) mCommand.getSessionListener();
			if(BatteryCommand.BUSINESS_GET_BATTERY_INFO.equals(mBusiness)) {
				// A missing battery_level or time field throws JSONException, which becomes
				// onInvalidDataFormat.
				listener.onResult(mResult, mBusiness, mContent.getInt("battery_level"), mContent.getLong("battery_lefttime_mil"), mContent.getLong("battery_usedtime_mil"));
			} else {
				mStatus = mContent.getInt("status");
				
				listener.onResult(mResult, mBusiness, mStatus);
				if(mResult!=null && mResult.equals("success")) {
					// Each successful status reply resets the wait time of the task with this id
					// in WaitReplyQueue.
					WaitReplyQueue.getInstance().resetTaskWaitTime(mId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener!=null)
			  listener.onInvalidDataFormat();
		}
	}
	
	@Override
	protected void removeTask(String id){
		// Task.getCommand() calls this before exe(), so this reply's own business and status are read here.
		mBusiness = mContent.optString("business", null);
		mStatus = mContent.optInt("status", mStatus);
		if(BatteryCommand.BUSINESS_GET_BATTERY_INFO.equals(mBusiness)) {
			super.removeTask(id);
		} else if(BatteryCommand.BUSINESS_GO_TO_CHARGE.equals(mBusiness)) {	
			// Example: go_to_charge with status 2 (NAVIGATING) or 5 (DOCKING) skips
			// super.removeTask, so the task keeps waiting; status 8 (CHARGING) removes it.
			if(BatteryCommand.CHARGE_STATUS_CONNECT_ROS_ERR == mStatus
					|| BatteryCommand.CHARGE_STATUS_NO_STATION == mStatus
					|| BatteryCommand.CHARGE_STATUS_NAVI_FAILED == mStatus
					|| BatteryCommand.CHARGE_STATUS_DOCK_FAILED == mStatus
					|| BatteryCommand.CHARGE_STATUS_CHARGING == mStatus){
				Log.d("BatteryTask","BUSINESS_GO_TO_CHARGE removeTask mStatus="+mStatus);
				super.removeTask(id);
			}else if(BatteryCommand.CHARGE_STATUS_NAVIGATING == mStatus){
				// still in progress, keep the task
			}else if(BatteryCommand.CHARGE_STATUS_DOCKING == mStatus){

			}
		} else if(BatteryCommand.BUSINESS_CANCEL_CHARGE.equals(mBusiness)) {
			// Any other status, or an unknown business, leaves the task in place.
			if(BatteryCommand.CHARGE_STATUS_NAVI_CANCELD == mStatus
					|| BatteryCommand.CHARGE_STATUS_DOCK_CANCELD == mStatus){
				Log.d("BatteryTask","BUSINESS_CANCEL_CHARGE removeTask mStatus="+mStatus);
				super.removeTask(id);
			}
		}
	}
}
