/*
 * Mute callback that gives the reply result and an integer volume.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IMuteListener extends ISessionListener {
    void onResult(String result, int volume);
}
