/*
 * Answers a status query from the robot by sending a ControlerStatusCommand that reuses the
 * query's id.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import org.json.JSONObject;

/** 
 * @ClassName: ControlerStatusTask
 * @Description: 读取控制端状态
 */
public class ControlerStatusTask extends Task {
	
	public ControlerStatusTask(JSONObject root) {
		super(root);
	}

	@Override
	protected boolean getCommand() {
		// Returns true without a lookup, since exe builds its own command rather than using a sent
		// one.
		return true;
	}
	
	@Override
	protected void exe() {	
		ControlerStatusCommand c = new ControlerStatusCommand();
		c.setID(mId);
		
		if(mCommunicationAdapter!=null)
			mCommunicationAdapter.sendInstantMsg(c,mAccount,false);
		else
			Log.d("wan_net","ControlerStatusTask mCommunicationAdapter==null");
	}
}
