package com.velrerix.cruzr.mobilecontrol.dialog;

//account,pwd = null is no operation
public interface IUnBoundInputListener {
	public void onResult(String account, String pwd);
}
