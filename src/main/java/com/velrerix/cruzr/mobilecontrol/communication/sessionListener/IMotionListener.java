package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IMotionListener extends ISessionListener {
    /**
     * 得到同步调用成功率的回调
     * @param ip socket ip
     * @param isSuccess 调用是否成功
     */
    void onResult(String ip, String type, boolean isSuccess, boolean isComplete);

}
