/*
 * Sends a chosen volume to the robot and keeps the settings view in line with the last volume the
 * robot accepted. setVolume sends a SetVolumeCommand, and onResult either commits the value to the
 * bean or redraws the controls from the old one.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.SetVolumeCommand;

public class VolumeBS extends CommonBS {

	private int curVolume;
	private int optVolume;
	private IQSettingView qSettingView;
	
	public VolumeBS(Context context, RobotDeviceBean robotDeviceBean,IQSettingView qSettingView) {
		super(context, robotDeviceBean);
		this.qSettingView = qSettingView;
	}
	

	public void initVolume() {
		String volume = robotDeviceBean.currVolume;
		if (null != volume && !"".equals(volume)) {
			curVolume = Integer.parseInt(volume);
		} else {
			Log.e("CommonBS", "volume == null");
		}
	}

    public void setVolume(int volume){
		optVolume = volume;
    	sendCommand(new SetVolumeCommand(optVolume,this));
    }
	
	@Override
	public void reset() {
		resetVolumeValue();
	}

	@Override
	public void onResult(String result) {
		if("success".equals(result)){
			curVolume = optVolume;
			robotDeviceBean.currVolume  = curVolume+"";
			// This only clears the mute switch; a confirmed 0 leaves the switch as it is.
			updateMuteButtonUI();
			onSuccess();
		}else {
			// Example: curVolume is 40 and a request for 70 fails, so the bar returns to 40.
			resetVolumeValue();
			onFail(result);
		}
	}

	private void updateMuteButtonUI() {
		
		if (0 != curVolume) {
			qSettingView.setMuteSwitch(false);
		}
	}

	private void resetVolumeValue() {
		qSettingView.setVolumeBarVal(curVolume);
		qSettingView.setMuteSwitch(0 ==curVolume);
	}
}
