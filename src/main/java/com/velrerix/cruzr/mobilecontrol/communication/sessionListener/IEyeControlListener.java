/*
 * Eye control callback with the reply result and a direction string.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IEyeControlListener extends ISessionListener {
    void onResult(String result, String direction);
}
