package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface IPlayMediaListener extends ISessionListener {
    void onResult(String res, String uuid, int total, int current);

}
