/*
 * Builds a request_play_face command whose child payload carries the face id under "action"; a
 * failed put is only logged, so the key is left out.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class FaceCommand extends BaseCommand {

    public FaceCommand(ISessionListener listener, String faceId) {
        super("request_play_face", listener);
        try {
            mChild.put("action", faceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
