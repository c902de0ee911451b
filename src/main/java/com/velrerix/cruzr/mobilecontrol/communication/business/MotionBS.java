/*
 * Sends the robot's hand and chassis motion switches as one set_motion_setting command, and undoes
 * a change the robot rejects. Each setter applies the new state to its field, to MainApplication
 * and to the robot bean before sending, so the app already holds it. A success reply saves the
 * bean, while any failure or timeout calls reset to put the previous states back.
 */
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
    /** The states before the change now sent, which a failed command puts back. */
    private boolean lastHandState = false;
    private boolean lastChassisState = false;

    public MotionBS(Context context, RobotDeviceBean robotDeviceBean, IQSettingView qSettingView) {
        super(context, robotDeviceBean);
        this.qSettingView = qSettingView;
    }

    /**
     * Loads the stored states; without this call both fields start false, and the first change
     * would send false for the other switch.
     */
    public void initValue() {
        handMotionState = robotDeviceBean.handState;
        chassisMotionState = robotDeviceBean.chassissState;
        MainApplication.setMotionParam(handMotionState,chassisMotionState);
    }

    public void setHand(boolean state) {
        // Only one level of undo: with hand false, setHand(true) followed by setChassis(true)
        // before any reply leaves lastHandState true, so a failure at that point reverts only the
        // chassis.
        lastHandState = handMotionState;
        lastChassisState = chassisMotionState;
        handMotionState = state;
        MainApplication.setMotionParam(handMotionState,chassisMotionState);
        setMotion(handMotionState,chassisMotionState);

        MotionCommand mc = new MotionCommand(this,"set_motion_setting");
        // The command carries both switches, with the untouched one at its current value.
        mc.setParams(state,chassisMotionState);
        sendCommand(mc);
    }

    public void setChassis(boolean state) {
        lastHandState = handMotionState;
        lastChassisState = chassisMotionState;
        chassisMotionState = state;
        MainApplication.setMotionParam(handMotionState,chassisMotionState);
        setMotion(handMotionState, chassisMotionState);

        MotionCommand mc = new MotionCommand(this,"set_motion_setting");
        mc.setParams(handMotionState,state);
        sendCommand(mc);
    }

    private void setMotion(boolean handMotionState, boolean chassisMotionState) {
        robotDeviceBean.handState = handMotionState;
        robotDeviceBean.chassissState = chassisMotionState;
    }

    @Override
    public void reset() {
        // The robot kept its states: fields, app params and bean go back to them, and both
        // switches show them.
        handMotionState = lastHandState;
        chassisMotionState = lastChassisState;
        MainApplication.setMotionParam(handMotionState,chassisMotionState);
        setMotion(handMotionState,chassisMotionState);
        qSettingView.setChassisStatus(chassisMotionState);
        qSettingView.setHandStatus(handMotionState);
    }

    @Override
    public void onResult(String result, String bussi, boolean handMotionState, boolean chassisMotionState) {
        // The two state arguments of the reply are not read, because the local states were set
        // before sending.
        if("success".equals(result)) {
            onSuccess();
        } else {
            onFail(result);
        }
    }
}
