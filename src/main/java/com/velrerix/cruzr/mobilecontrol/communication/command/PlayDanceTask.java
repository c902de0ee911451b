/*
 * Reports each dance reply's mResult and inner_error_detail to the IPlayDanceListener. removeTask
 * keeps the task registered until a final result arrives.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayDanceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDanceTask extends Task {

    public PlayDanceTask(JSONObject root) {
        super(root);
    }
    
    //当inner_error 时 , 会有 inner_error_detail 属性
    private String inner_error_detail = null;

    @Override
    protected void exe() {
        IPlayDanceListener listener = null;
        try {
        	// optString returns an empty string when the key is missing, so the listener gets ""
        	// rather than null on replies that are not errors.
        	inner_error_detail = mContent.optString("inner_error_detail");
            listener = (IPlayDanceListener) mCommand.getSessionListener();
            listener.onResult(mResult, inner_error_detail);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener is still null if the cast failed, so it is checked before use.
            if (listener != null) {
                listener.onInvalidDataFormat();
            }
        }
    }

    @Override
    protected void removeTask(String id) {
        try {
            // A reply without result throws here and leaves the task registered; any other result,
            // such as a progress state, also keeps it.
            String result = mContent.getString("result");
            //返回 complete 或 fail_inner_error 时为最终结果，移除任务
            if ("complete".equals(result) || "fail_inner_error".equals(result)) {
                super.removeTask(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
