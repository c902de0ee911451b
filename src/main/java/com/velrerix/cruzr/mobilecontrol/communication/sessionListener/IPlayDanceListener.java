/*
 * Dance playback callback with the result and innerErrorDetail text.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IPlayDanceListener extends ISessionListener {

    void onResult(String result, String innerErrorDetail);
}
