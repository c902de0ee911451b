/*
 * Builds a request_play_dance command with the dance name under "action" and a longer deadline
 * than the other commands set.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class PlayDanceCommand extends BaseCommand {

    /**
     * 2*60*1000 = 120000.
     */
    private  static final int DANCE_DEAD_LINE_TIME = 2*60*1000;  //2 分钟返回结果
    public PlayDanceCommand(ISessionListener listener, String danceName) {
        super("request_play_dance", listener);
        // Set before the payload is filled, so every dance command gets this deadline whatever the
        // dance name.
        setDeadlineTime(DANCE_DEAD_LINE_TIME);
        try {
            mChild.put("action", danceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
