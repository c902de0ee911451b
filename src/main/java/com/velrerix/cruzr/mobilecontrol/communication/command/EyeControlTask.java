/*
 * Reads an optional "direction" from the reply content and passes it, with mResult, to the
 * IEyeControlListener that the originating command holds.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IEyeControlListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EyeControlTask extends Task {

    public EyeControlTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        String dir = null;
        // dir stays null when the key is missing or JSON null, and also when getString throws,
        // because that is only logged.
        if (!mContent.isNull("direction")) {
            try {
                dir = mContent.getString("direction");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("wan_net", "eye control dir==null");
        IEyeControlListener listener = (IEyeControlListener) mCommand.getSessionListener();
        listener.onResult(mResult, dir);
    }
}
