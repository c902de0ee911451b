/*
 * Mutes or unmutes the robot and keeps the settings view's volume bar and mute switch matched to
 * the volume the robot confirms. initVolume seeds curVolume from the device bean. setMute sends a
 * MuteCommand whose reply comes back through onResult. reset redraws both controls from the
 * confirmed value.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.MuteCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMuteListener;

public class MuteBS extends CommonBS implements IMuteListener{

    private int curVolume;
    private int optVolume;

    private IQSettingView qSettingView;

    public MuteBS(Context context, RobotDeviceBean robotDeviceBean, IQSettingView qSettingView) {
        super(context, robotDeviceBean);
        this.qSettingView = qSettingView;
    }
    
    public void initVolume() {
        String volume = robotDeviceBean.currVolume;
        if (null != volume && !volume.equals("")) {
            // Non-numeric text throws NumberFormatException; null or empty text leaves curVolume
            // unchanged.
            curVolume = Integer.parseInt(volume);
        } else {
            Log.e("CommonBS", "volume == null");
        }
    }

    public void setMute(boolean mute) {
        // Muting shows 0 on the bar at once; unmuting leaves the bar alone and waits for the
        // volume the robot reports.
        if (mute){
            optVolume = 0;
            qSettingView.setVolumeBarVal(optVolume);
        }
        sendCommand(new MuteCommand(mute, this));
    }

    @Override
    public void reset() {
        resetVolumeValue();
    }

    @Override
    public void onResult(String result, int currentVolume) {
        if("success".equals(result)){
            // Example: an unmute reply with 30 sets curVolume and the bar to 30; a mute reply with
            // 0 falls back to optVolume, which is 0.
            if (0 != currentVolume) {
                curVolume = currentVolume;
                qSettingView.setVolumeBarVal(curVolume);
            } else {
                curVolume = optVolume;
            }
            robotDeviceBean.currVolume  = curVolume+"";
            onSuccess();
        }else {
            onFail(result);

        }
    }

    private void resetVolumeValue() {
        qSettingView.setVolumeBarVal(curVolume);
        qSettingView.setMuteSwitch(0 ==curVolume);
    }

}
