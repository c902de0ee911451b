/*
 * Menu control: open, close, or close while handing over an object.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

/**
 * 控制菜单的工具类
 */
public interface MenuOpenOrCloseImpl {
	void openMenu();
	void clossMenu();
	void clossMenuWithData(Object object);
}
