/*
 * Builds a request_unbound_robot message with the given password under the pwd key; a JSON error
 * is printed and the key is left unset.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class UnBoundCommand extends BaseCommand {

	public UnBoundCommand(ISessionListener listener, String pwd) {
		super("request_unbound_robot", listener);

		try {
			mChild.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
