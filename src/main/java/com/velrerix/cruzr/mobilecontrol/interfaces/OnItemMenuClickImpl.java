/*
 * Item menu actions, each given the item position: delete, move top.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

/**
 * item条目的菜单点击接口
 */
public interface OnItemMenuClickImpl {
	void delete(int pos);
	void goTop(int pos);
}
