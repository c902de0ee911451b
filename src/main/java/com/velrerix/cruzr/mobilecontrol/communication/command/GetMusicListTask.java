package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetMediaListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the array "music_list" of the reply (GetVideoListTask: "video_list"). Each entry is an
 * object whose "name" (and optional "url", "size") values are copied into the map. The listener
 * always gets a list; it is empty when the key is missing or null.
 */
public class GetMusicListTask extends Task {

    private final String mListKey;

    public GetMusicListTask(JSONObject root) {
        this(root, "music_list");
    }

    protected GetMusicListTask(JSONObject root, String listKey) {
        super(root);
        mListKey = listKey;
    }

    @Override
    protected void exe() {
        IGetMediaListener listener = (IGetMediaListener) mCommand.getSessionListener();
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try {
            if (!mContent.isNull(mListKey)) {
                JSONArray array = mContent.getJSONArray(mListKey);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Map<String, String> item = new HashMap<String, String>();
                    JSONObject obj = array.getJSONObject(i);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        item.put(key, obj.getString(key));
                    }
                    data.add(item);
                }
            }
            listener.onResult(mResult, data);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onInvalidDataFormat();
        }
    }
}
