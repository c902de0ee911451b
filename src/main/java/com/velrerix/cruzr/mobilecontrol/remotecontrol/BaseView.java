/*
 * View base contract, generic in the presenter type that setPresenter receives.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

/**
 * view基类
 *
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
