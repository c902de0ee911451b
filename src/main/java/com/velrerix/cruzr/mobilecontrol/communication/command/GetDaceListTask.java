/*
 * Turns the reply's dance_list array into a list of names and reports it with mResult to the
 * IGetDaceListener of the originating command. A malformed array reports onInvalidDataFormat
 * instead of onResult.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetDaceListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDaceListTask extends Task {

    public GetDaceListTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        IGetDaceListener listener = (IGetDaceListener) mCommand.getSessionListener();
        // Stays null when dance_list is absent or JSON null, so the listener gets null rather than
        // an empty list; an empty array gives an empty list.
        List<String> data = null;
        try {
            if (!mContent.isNull("dance_list")) {
                JSONArray array = mContent.getJSONArray("dance_list");
                data = new ArrayList<String>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String danceName = array.getString(i);
                    data.add(danceName);
                }
            }
            listener.onResult(mResult, data);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onInvalidDataFormat();
        }

    }

}
