/*
 * Lets a fragment notify its host activity that back was clicked.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

/**
 * Activity与FragMent交互接口
 */
public interface Fragment2ActivityInterface {
	void onClickBackButton();
}
