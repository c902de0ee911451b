/*
 * Connection callback that receives a whole RobotParamInfo instead of separate values.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IConnectListener extends ISessionListener {
    String NAME = "name";
    String VALUE = "value";

    void onResult(RobotParamInfo info);
}
