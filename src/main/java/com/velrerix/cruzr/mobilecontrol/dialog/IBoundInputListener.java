/*
 * Callback with the account and password entered in BoundInputDialog; both are null on cancel.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

//来自机器的账号对话框监听器
public interface IBoundInputListener {
	public void onResult(String account, String pwd);
}
