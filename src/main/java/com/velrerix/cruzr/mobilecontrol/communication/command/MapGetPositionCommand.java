package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapGetPositionListener;

import org.json.JSONException;

/**
 * Map get postion object
 */
public class MapGetPositionCommand extends BaseCommand {

    /**
     * Asks com.velrerix.cruzr.map for its get_position business; a failed put is only logged.
     */
    public MapGetPositionCommand(IMapGetPositionListener listener) {
        super("request_other_apk_command", listener);
        try {
            mChild.put("package_name", "com.velrerix.cruzr.map");
            mChild.put("business", "get_position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
