/*
 * Reports the result and the volume of a mute reply to the IMuteListener, or onInvalidDataFormat
 * when either key is missing.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMuteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MuteTask extends Task {

    public MuteTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        IMuteListener sessionListener = (IMuteListener) mCommand.getSessionListener();
        try {
            // Volume arrives as a string and is parsed, so "35" becomes 35.
            int volume = Integer.parseInt(mContent.getString("volume"));
            String result = mContent.getString("result");
            sessionListener.onResult(result, volume);
        } catch (JSONException e) {
            e.printStackTrace();
            sessionListener.onInvalidDataFormat();
        }
    }

}
