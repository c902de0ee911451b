/*
 * Media playback callback with result, name, and current and total counts.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IPlayMediaListener extends ISessionListener {
    void onResult(String result, String name, int current, int total);

}
