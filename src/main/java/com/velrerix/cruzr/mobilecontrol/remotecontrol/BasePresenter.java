/*
 * Presenter base contract: each implementation exposes one start call.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

/**
 * presenter基类
 *
 */
public interface BasePresenter {

    void start();
}
