package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

/**
 * RobotStatus 观察者接口
 */
public interface IRobotStatusObserver {

    /**
     * 有 RobotStatus 相关的变化通知给观察者
     * @param param 状态数据信息
     */
    void update(RobotParamInfo param);
}
