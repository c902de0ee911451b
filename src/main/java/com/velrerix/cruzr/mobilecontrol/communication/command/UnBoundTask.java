/*
 * Handles the unbind reply. It keeps the base matching of a waiting command but overrides
 * removeTask, so the command is dropped from the queue only when the message title is
 * response_unbound_robot.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBoundTask extends Task {

    private String title;

    public UnBoundTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        try {
            title = mRoot.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected  void removeTask(String id) {
        // Task.getCommand() calls this before exe(), so the title is read here.
        title = mRoot.optString("title");
        Log.d("wan_net","unBundtask title="+title);
        if ("response_unbound_robot".equals(title)){
            // mId was set by getCommand just before this call, so it equals the id argument.
            WaitReplyQueue.getInstance().removeTask(mId);
        }
    }

}
