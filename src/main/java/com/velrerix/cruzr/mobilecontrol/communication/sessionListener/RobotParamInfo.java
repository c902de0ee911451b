/*
 * Plain holder for one robot's reported state, whose public fields are set directly by whoever
 * builds it. SocketThread, for example, fills only robotAccount and result, with "offline", before
 * passing it to StatusManager observers. It is Serializable, so it can travel in Android bundles
 * and intents.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 机器人Info，对应后台返回值
 */
public class RobotParamInfo implements Serializable {

    /**
     * Cruzr 登陆状态
     */
    public String result;
    /**
     * 机器人名字
     */
    public String robotName;
    /**
     * 机器人账户信息
     */
    public String robotAccount;
    /**
     * 当前的喇叭号 curr_speaker
     */
    public String currSpeaker;
    /**
     * 当前喇叭的音量大小
     */
    public String currVolume;
    /**
     * 被手机账户锁定的情况
     */
    public String lockedBy;
    /**
     * 状态码 status_code，表示机器人系统的状态，目前主要是为EmergencyStop和
     * Upgrading 状态
     */
    public String statusCode;
    /**
     * 补充提示字段
     */
    public String errorDetail;
    /**
     * 语言
     */
    public String robotLanguage;
    /**
     * 手张开状态
     */
    public boolean handState = false;
    /**
     * 底盘的急停状态
     */
    public boolean chassissState = false;
    /**是否有电池*/
    public String hasBattery;
    /*** rom版本号*/
    public String systemVersion;
    /**国家*/
    public String country;

    /**
     * These status codes are strings, the same type as statusCode.
     */
    public static final String STATUS_CODE_UPGRADE = "11";

    public static final String STATUS_CODE_EMERGENCY_STOP = "19";

    public static final String STATUS_CHASSIS_SCRAM = "102";

    /**
     * 喇叭列表
     */
    public List<Map<String,String>> speakerList;

    @Override
    public String toString() {
        // The log text covers the fields through chassissState plus speakerList, and leaves out
        // hasBattery, systemVersion and country.
        return "RobotParamInfo{" + "result='" + result + '\'' + ", robotName='" + robotName + '\'' + ", robotAccount='"
                + robotAccount + '\'' + ", currSpeaker='" + currSpeaker + '\'' + ", speakerList=" + speakerList
                + ", currVolume='" + currVolume + '\'' + ", lockedBy='" + lockedBy + '\'' + ", statusCode='"
                + statusCode + '\'' + ", errorDetail='" + errorDetail + '\'' + ", robotLanguage='" + robotLanguage + '\''
                + ", handState='" + handState + '\'' + ", chassissState='" + chassissState + '\'' + '}';
    }
}
