/*
 * Battery callbacks: one overload carries level and times, the other only a status.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IBatteryListener extends ISessionListener {
    void onResult(String result, String business, int level, long leftTime, long usedTime);

    void onResult(String result, String business, int status);
}
