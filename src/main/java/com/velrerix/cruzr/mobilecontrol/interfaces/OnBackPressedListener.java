/*
 * Single-method listener invoked to handle a back press.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

public interface OnBackPressedListener {

	public  void onBackPressed();
}
