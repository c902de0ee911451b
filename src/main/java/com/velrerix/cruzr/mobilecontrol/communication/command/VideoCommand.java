/*
 * Builds a request_video message with the room number and an action, START or STOP, both placed in
 * mChild; a JSON error is printed and any remaining fields are skipped.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class VideoCommand extends BaseCommand {

	public static final String START = "start";
	public static final String STOP = "stop";

	public VideoCommand(ISessionListener listener, String roomNum,
			String action) {
		super("request_video", listener);

		try {
			mChild.put("room", roomNum);
			mChild.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
