/*
 * Callback with a single onCancel method that takes a content string.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

public interface ICancelListener {
	public void onCancel(String content);
}
