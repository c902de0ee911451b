/*
 * Navigation callback with point name, result, status, x and y, degree and message.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IMapNavigateListener extends ISessionListener {

    void onResult(String pointName, String result, int status, int x, int y, int degree, String message);
}
