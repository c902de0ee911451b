/*
 * Builds a request_change_speaker message carrying the chosen speaker string; if the JSON put
 * fails, the error is printed and the command is kept without it.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class SetSpeakerCommand extends BaseCommand {

	public SetSpeakerCommand(String speaker, ISessionListener listener) {
		super("request_change_speaker", listener);
		try {
			mChild.put("speaker", speaker);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
