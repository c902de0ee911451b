/*
 * Builds a request_power_control message whose only payload field is the given action, such as
 * ACTION_POWER_OFF; a JSON error is printed and the field is left out.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class PowerControlCommand extends BaseCommand {

	public static final String ACTION_POWER_OFF = "power_off";
	
	public PowerControlCommand(ISessionListener listener, String action) {
		super("request_power_control", listener);

		try {
			mChild.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
