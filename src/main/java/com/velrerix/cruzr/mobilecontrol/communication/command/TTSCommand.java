/*
 * Builds a request_play_tts message holding the text to speak and a mode. STOP, RECYCLE and
 * NO_RECYCLE are the mode values, and a JSON failure is only printed.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class TTSCommand extends BaseCommand {

	public static final String STOP = "stop";
	public static final String RECYCLE = "recycle";
	public static final String NO_RECYCLE = "no_recycle";

	public TTSCommand(ISessionListener listener, String txt, String mode) {
		super("request_play_tts", listener);

		try {
			mChild.put("text", txt);
			mChild.put("mode", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
