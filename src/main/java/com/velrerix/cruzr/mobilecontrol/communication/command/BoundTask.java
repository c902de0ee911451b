/*
 * Handles the reply to a bind request and passes the result and the robot name to the
 * IBoundListener of the matching command.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBoundListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundTask extends Task {
	
	public BoundTask(JSONObject root) {
		super(root);
	}

	@Override
	protected void exe() {
		try {
			String name = null;
			// name stays null when the field is missing or JSON null; a JSON error is only
			// printed.
			if(!mContent.isNull("name")) {
				name = mContent.getString("name");
			}

			IBoundListener boundListener=(IBoundListener) mCommand.getSessionListener();
			boundListener.onResult(mResult, name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean isBounded() {
		return true;
	}
}
