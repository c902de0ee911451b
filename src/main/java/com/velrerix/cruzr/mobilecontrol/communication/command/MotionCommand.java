/*
 * Builds a request_other_apk_command for the settings package with a caller-chosen business,
 * either the get or the set motion setting. setParams adds the hand and chassis flags to the same
 * child object the constructor filled.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMotionListener;

import org.json.JSONException;

public class MotionCommand extends BaseCommand {

    public static final String BUSINESS_GET_MOTION_SETTING = "get_motion_setting";
    public static final String BUSINESS_SET_MOTION_SETTING = "set_motion_setting";

    public MotionCommand(IMotionListener listener, String bussiness) {
        super("request_other_apk_command", listener);
        
        try {
            mChild.put("package_name", "com.velrerix.settings");
            mChild.put("business", bussiness);
        } catch (JSONException e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Overwrites both flags on each call, and it only logs a JSONException.
     */
    public void setParams(boolean handMotionState, boolean chassisMotionState) {
        try {
            mChild.put("set_hand_motion_state", handMotionState);
            mChild.put("set_chassis_motion_state", chassisMotionState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
