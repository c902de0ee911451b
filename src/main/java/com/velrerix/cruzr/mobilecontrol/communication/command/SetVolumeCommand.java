/*
 * Builds a request_change_volume message whose payload is the given volume stored as a JSON
 * number; no range check is made here.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class SetVolumeCommand extends BaseCommand {

	public SetVolumeCommand(int volume, ISessionListener listener) {
		super("request_change_volume", listener);
		try {
			mChild.put("volume", volume);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
