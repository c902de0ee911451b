/*
 * Builds a request_play_music command with the action, mode, track list and execution time in its
 * child payload. It also keeps the mode, which PlayMediaTask reads through getMode() to decide
 * when playback has ended.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayMediaListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayMusicCommand extends BaseCommand {
	public static final String MODE_RECYCLE = "recycle";
	public static final String MODE_NORECYCLE = "no_recycle";
    public static final String ACTION_PLAY     = "play";
    public static final String ACTION_PAUSE    = "pause";
    public static final String ACTION_RESUME   = "resume";
    public static final String ACTION_STOP     = "stop";
    public static final String ACTION_STOP_ONLY = "stop_only";
    public static final String EXE_NOW         = "now";
    public static final String EXE_NEXT_TIME   = "next_time";
    /**
     * Held apart from the payload so that getMode() returns it without parsing the JSON; it may be
     * null if the caller passes null.
     */
    private String mMode;

    public PlayMusicCommand(IPlayMediaListener listener, String action, String mode, List<String> musicList,
            String exeTime) {
        super("request_play_music", listener);
        mMode = mode;
        try {
            JSONArray array = new JSONArray();
            // A null list sends an empty music_list array; the order of the list is kept.
            if (musicList != null) {
                int len = musicList.size();
                for (int i = 0; i < len; i++) {
                    array.put(musicList.get(i));
                }
            }
            mChild.put("action", action);
            mChild.put("mode", mode);
            mChild.put("music_list", array);
            mChild.put("exe_time", exeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMode() {
        return mMode;
    }
}
