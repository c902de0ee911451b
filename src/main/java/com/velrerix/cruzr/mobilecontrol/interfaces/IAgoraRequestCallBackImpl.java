/*
 * Callback with two request outcomes: a string result, or a timeout.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

public interface IAgoraRequestCallBackImpl {
    public void onResPonse(String request, String result);
    public void onTimeOut(String request);
}
