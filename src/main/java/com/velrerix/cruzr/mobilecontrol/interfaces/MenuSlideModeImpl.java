/*
 * Menu slide control with two calls: lock and unlock.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

/**
 * 控制菜单滑动模式的工具类
 */
public interface MenuSlideModeImpl {

	void lock();

	void unlock();
}
