/*
 * Builds a request_other_apk_command for the map package, with the business, map name and point
 * name all chosen by the caller.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapNavigateListener;

import org.json.JSONException;

/**
 * 开始跑点，场景编辑
 */
public class MapNavigateCommand extends BaseCommand {
    /**
     * Status codes compared against the reply status in MapNavigateTask: its removeTask keeps the
     * task for 0, 1, 4 and 1000 and removes it for every other value of 2 or more.
     */
    public static final int ACTION_START = 0;
    public static final int ACTION_ON_GOING = 1;
    public static final int ACTION_FINISHED = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_BE_IMPEDED = 4;
    public static final int ACTION_FAILED = 5;
    public static final int ACTION_DEVICE_CONFLICT = 6;
    public static final int ACTION_EMERGENCY_STOPPED = 7;
    public static final int ACTION_ABNORMAL_SUSPEND = 8;
    public static final int ACTION_ACCESS_FORBIDDEN = 9;
    public static final int ACTION_UNIMPLEMENTED = 10;
    public static final int ACTION_START_1000 = 1000;
    /**
     * Unlike the int codes above, this is a String, so it can't be compared with the parsed int
     * status.
     */
    public static final String ACTION_NO_LOCATION = "locate_failed";

    public MapNavigateCommand(IMapNavigateListener listener, String mapName, String pointName, String business) {

        super("request_other_apk_command", listener);
        try {
            mChild.put("package_name", "com.velrerix.cruzr.map");
            mChild.put("business", business);
            mChild.put("map_name", mapName);
            mChild.put("point_name", pointName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
