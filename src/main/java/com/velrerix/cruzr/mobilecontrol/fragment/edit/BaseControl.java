/*
 * Base for edit-page controls: stores the root view a subclass sets and offers an empty addTalkMsg
 * hook for subclasses to override.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.edit;

import android.util.Log;
import android.view.View;

public class BaseControl {
	protected View rootView;

	public void setRootView(View v){
		rootView = v;
		Log.i("fky", "root view had set");
	}

	public View getRootView(){
		return rootView;
	}

	/**
	 * 控制子类的点击，表示点击了添加表情或者动作后的提示信息。
	 */
	public void addTalkMsg() {

	}

}
