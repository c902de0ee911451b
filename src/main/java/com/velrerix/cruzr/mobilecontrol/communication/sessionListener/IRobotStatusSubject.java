package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

/**
 * 观察者的接口
 */
public interface IRobotStatusSubject {
    /**
     * 注册观察者
     * @param robotStatusObserver 要被通知的观察者
     */
    void registerObserver(IRobotStatusObserver robotStatusObserver);

    /**
     * 取消注册观察者
     * @param robotStatusObserver 观察者
     */
    void unRegisterObserver(IRobotStatusObserver robotStatusObserver);

    /**
     * 通知观察者
     * @param param RobotStatus 相关的参数实体类。
     */
    void notifyObserver(RobotParamInfo param);
}
