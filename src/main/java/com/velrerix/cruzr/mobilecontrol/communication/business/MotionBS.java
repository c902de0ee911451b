package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.MotionCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMotionListener;

public class MotionBS extends CommonBS implements IMotionListener {

    private IQSettingView qSettingView;
    private boolean handMotionState = false;
    private boolean chassisMotionState = false;
    private boolean optHandState = false;
    private boolean optChassisState = false;

    public MotionBS(Context context, RobotDeviceBean robotParamInfo, IQSettingView qSettingView) {
        super(context, robotParamInfo);
        this.qSettingView = qSettingView;
    }

    /**
     * Mirrors the stored states into the app-wide motion params.
     */
    public void initValue() {
        handMotionState = robotDeviceBean.handState;
        chassisMotionState = robotDeviceBean.chassissState;
        optHandState = handMotionState;
        optChassisState = chassisMotionState;
        MainApplication.setMotionParam(handMotionState,chassisMotionState);
    }

    /**
     * The opt fields hold the requested flags; app params and bean change when the robot confirms
     * them. Both flags go in every command, so the other switch keeps its value.
     */
    public void setHand(boolean state) {
        optHandState = state;

        MotionCommand mc = new MotionCommand(this,"set_motion_setting");
        mc.setParams(state,optChassisState);
        sendCommand(mc);
    }

    public void setChassis(boolean state) {
        optChassisState = state;

        MotionCommand mc = new MotionCommand(this,"set_motion_setting");
        mc.setParams(optHandState,state);
        sendCommand(mc);
    }

    private void setMotion(boolean handMotionState, boolean chassisMotionState) {
        robotDeviceBean.handState = handMotionState;
        robotDeviceBean.chassissState = chassisMotionState;
    }

    @Override
    public void reset() {
        // Shows the last confirmed states on both switches.
        optHandState = handMotionState;
        optChassisState = chassisMotionState;
        qSettingView.setChassisStatus(chassisMotionState);
        qSettingView.setHandStatus(handMotionState);
    }

    @Override
    public void onResult(String result, String bussi, boolean handMotionState, boolean chassisMotionState) {
        if("success".equals(result)) {
            this.handMotionState = optHandState;
            this.chassisMotionState = optChassisState;
            MainApplication.setMotionParam(optHandState,optChassisState);
            setMotion(optHandState,optChassisState);
            onSuccess();
        } else {
            onFail(result);
        }
    }
}
