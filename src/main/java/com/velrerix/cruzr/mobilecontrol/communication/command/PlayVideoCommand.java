/*
 * Builds a request_play_video message: the constructor copies the action, mode, video list and
 * execution time into the inherited mChild JSON object. It also keeps the mode so callers can read
 * it back through getMode. The ACTION_, MODE_ and EXE_ constants are the values meant for those
 * fields.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayMediaListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayVideoCommand extends BaseCommand {

	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PAUSE = "pause";
	public static final String ACTION_RESUME = "resume";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_STOP_ONLY = "stop_only";

	public static final String MODE_RECYCLE = "recycle";
	public static final String MODE_NORECYCLE = "no_recycle";

	public static final String EXE_NOW = "now";
	public static final String EXE_NEXT_TIME = "next_time";

	private String mMode;

	public PlayVideoCommand(IPlayMediaListener listener, String action,
			String mode, List<String> list, String exeTime) {
		super("request_play_video", listener);

		mMode = mode;
		try {
			JSONArray array = new JSONArray();
			// A null list still yields an empty video_list array, so the key is always written.
			if (null != list) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					array.put(list.get(i));
				}
			}

			mChild.put("action", action);
			mChild.put("mode", mode);
			mChild.put("video_list", array);
			mChild.put("exe_time", exeTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMode() {
		return mMode;
	}
}
