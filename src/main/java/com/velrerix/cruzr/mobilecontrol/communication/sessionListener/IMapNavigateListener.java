package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IMapNavigateListener extends ISessionListener {

    void onResult(String status, String message, int status1, int targetId, int position, int direction, String waitTime);
}
