/*
 * Reads the business and the result from a motion reply and reports them with the hand and chassis
 * states to the IMotionListener. A JSONException is only logged, and then the listener is not
 * called at all.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMotionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionTask extends Task {

    public MotionTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        try {
            String bussiness = mContent.getString("business");
            // Both default to true and are replaced only for get_motion_setting replies, so set
            // replies always report true, true.
            boolean handState = true;
            boolean chassisState = true;
            if (MotionCommand.BUSINESS_GET_MOTION_SETTING.equals(bussiness)) {
                handState = mContent.getBoolean("get_hand_motion_state");
                chassisState = mContent.getBoolean("get_chassis_motion_state");
            }
            
            String result = mContent.getString("result");
            IMotionListener listener = (IMotionListener) mCommand.getSessionListener();
            listener.onResult(result, bussiness, handState, chassisState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
