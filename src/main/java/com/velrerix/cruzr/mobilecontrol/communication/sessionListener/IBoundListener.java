/*
 * Callback that passes the robot's name along with a reply result.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IBoundListener extends ISessionListener {

    void onResult(String result, String robotName);
}
