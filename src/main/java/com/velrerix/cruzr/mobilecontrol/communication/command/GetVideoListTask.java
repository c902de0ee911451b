package com.velrerix.cruzr.mobilecontrol.communication.command;

import org.json.JSONObject;

/**
 * Reads the array "video_list" of the reply, as GetMusicListTask reads "music_list".
 */
public class GetVideoListTask extends GetMusicListTask {

    public GetVideoListTask(JSONObject root) {
        super(root, "video_list");
    }
}
