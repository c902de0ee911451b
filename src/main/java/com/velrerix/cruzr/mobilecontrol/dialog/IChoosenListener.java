/*
 * Two-choice callback: ChoosenDialog passes the robot account, and ConfirmDialog passes null.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

public interface IChoosenListener {
	public void choosenLeft(String content);
	public void choosenRight(String content);
}
