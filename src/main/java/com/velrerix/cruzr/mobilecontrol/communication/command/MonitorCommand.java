/*
 * Builds a request_monitor command carrying a room and an action. The constructor does not check
 * action against the DISPLAY, HIDE, START and STOP strings.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class MonitorCommand extends BaseCommand {
    public static final String DISPLAY = "display";
    public static final String HIDE = "hide";
    public static final String START = "start";
    public static final String STOP = "stop";
    
    public MonitorCommand(ISessionListener listener, String room, String action) {
        super("request_monitor", listener);
        try {
            mChild.put("room", room);
            mChild.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
