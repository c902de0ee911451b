package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IEyeControlListener;

import org.json.JSONException;

public class EyeControlCommand extends BaseCommand {

    /**
     * Sends the direction ("up", "down", "left", "right") to move the robot's eyes.
     */
    public EyeControlCommand(IEyeControlListener listener, String direction) {
        super("request_eye_control", listener);
        try {
            mChild.put("direction", direction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
