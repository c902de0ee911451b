/*
 * Builds a request_other_apk_command for the power settings package, with a business name that
 * tells it to report the battery, go to charge or cancel charging.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBatteryListener;

import org.json.JSONException;

public class BatteryCommand extends BaseCommand {

    /** 获取电池信息*/
    public static final String BUSINESS_GET_BATTERY_INFO = "get_battery_info";
    public static final String BUSINESS_GO_TO_CHARGE = "go_to_charge";
    public static final String BUSINESS_CANCEL_CHARGE = "cancel_charge";

    /**
     * Status codes arrive in the reply's status field. BatteryTask ends a go_to_charge task on -1,
     * NO_STATION, NAVI_FAILED, DOCK_FAILED or CHARGING, and ends a cancel_charge task on either
     * CANCELD value.
     */
    public static final int CHARGE_STATUS_CONNECT_ROS_ERR = -1;

    /** 没有设充电桩*/
    public static final int CHARGE_STATUS_NO_STATION = 1;

    /**正在导航到充电桩*/
    public static final int CHARGE_STATUS_NAVIGATING = 2;
    /**导航到站失败*/
    public static final int CHARGE_STATUS_NAVI_FAILED = 3;
    /**导航到站取消*/
    public static final int CHARGE_STATUS_NAVI_CANCELD = 4;

    /**正在进行充电*/
    public static final int CHARGE_STATUS_DOCKING = 5;
    /**进行充电失败*/
    public static final int CHARGE_STATUS_DOCK_FAILED = 6;
    /**进行充电取消*/
    public static final int CHARGE_STATUS_DOCK_CANCELD = 7;

    /**正在充电*/
    public static final int CHARGE_STATUS_CHARGING = 8;


    public BatteryCommand(IBatteryListener listener, String business) {
        super("request_other_apk_command", listener);

        try {
            // Both fields join the common content built by BaseCommand.
            mChild.put("package_name", "com.velrerix.cruzrpowersettings");
            mChild.put("business", business);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
