package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IBatteryListener extends ISessionListener {
    void onResult(String account, String typeString, int type, long currentBatteryPower, long batteryLife);

    void onResult(String account, String typeString, int type);
}
