package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IMotionListener extends ISessionListener {
    /**
     * 得到同步调用成功率的回调
     * @param result the reply's result, "success" when the call succeeded
     * @param handMotionState the hand motion switch, read from a get_motion_setting reply
     */
    void onResult(String result, String business, boolean handMotionState, boolean chassisMotionState);

}
