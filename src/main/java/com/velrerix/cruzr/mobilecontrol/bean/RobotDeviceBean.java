/*
 * Describes one robot device that ORMLite stores, with robotAccount as the primary key and the
 * table name taken from the class name by default. It also holds the robot's name, room, pwd,
 * status, speaker, volume, lock owner, error text, language, country, hardware flags and version.
 * The six int constants are values for status. compareTo sorts by that status in ascending order,
 * so a sorted list puts CONNECTED first and OFFLINE last.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import android.support.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class RobotDeviceBean implements Serializable,Comparable {

    /**
     * compareTo uses the numeric order of these six values, so renumbering them changes how robots
     * are sorted.
     */
    public static final int CONNECTED = 1;

    public static final int ONLINE = 2;

    public static final int BUSY = 3;

    public static final int UPGRADE = 4;

    public static final int EMERGENCY_STOP = 5;

    public static final int OFFLINE = 6;

    /**
     * 机器人锁帐号
     */
    public @DatabaseField(id = true) String robotAccount;

    /**
     * 机器人名称
     */
    public @DatabaseField String robotName;

    /**
     * 机器人房间号
     */
    public @DatabaseField String roomNo;

    /**
     * 机器人帐号密码
     */
    public @DatabaseField String pwd;

    /**
     * 机器人状态
     */
    public @DatabaseField int status;

    /**
     * 机器人当前的发音人
     */
    public @DatabaseField String currSpeaker;

    /**
     * 机器人当前音量
     */
    public @DatabaseField String currVolume;

    /**
     * 机器人被其哪个帐号被锁定的帐号
     */
    public @DatabaseField String lockedBy;

    /**
     * 机器人出错的信息描述
     */
    public @DatabaseField String errorDetail;

    /**
     * 机器人语言
     */
    public @DatabaseField String robotLanguage;


    /**
     * Persisted free-text string with no doc. Nothing in this class relates it to robotLanguage or
     * checks its value.
     */
    public @DatabaseField String country;

    /**
     * 机械手是否正常
     */
    public @DatabaseField boolean handState = false;

    /**
     * 底盘自否正常
     */
    public @DatabaseField boolean chassissState = false;

    /**
     * 是否有电池
     */
    public @DatabaseField String hasBattery;

    /**
     * 系统版本
     */
    public @DatabaseField String systemVersion;

    /**
     * Sorts by ascending status, and robots of the same status by robotAccount. It returns 0 only
     * when status and robotAccount both match. A non-RobotDeviceBean argument throws
     * ClassCastException, and a null robotAccount throws NullPointerException when statuses match.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        RobotDeviceBean rb = (RobotDeviceBean) o;

        // Equal status falls through to String.compareTo on robotAccount, the primary key. For
        // example, status 2 "a" against status 2 "b" gives a negative result, so distinct stored
        // rows with equal status never compare as 0.
        if(rb.status == this.status) {
            return robotAccount.compareTo(rb.robotAccount);
        }else {
            // Only the sign matters here. For example, this.status 1 against rb.status 6 returns
            // -1, so the CONNECTED robot sorts before the OFFLINE one.
            if(rb.status > this.status) {
                return -1;
            }else {
                return 1;
            }

        }
    }

    @Override
    public String toString() {
        // Prints every persisted field, including pwd, in declaration order.
        return "RobotDeviceBean{" +
                "robotAccount='" + robotAccount + '\'' +
                ", robotName='" + robotName + '\'' +
                ", roomNo='" + roomNo + '\'' +
                ", pwd='" + pwd + '\'' +
                ", status=" + status +
                ", currSpeaker='" + currSpeaker + '\'' +
                ", currVolume='" + currVolume + '\'' +
                ", lockedBy='" + lockedBy + '\'' +
                ", errorDetail='" + errorDetail + '\'' +
                ", robotLanguage='" + robotLanguage + '\'' +
                ", country='" + country + '\'' +
                ", handState=" + handState +
                ", chassissState=" + chassissState +
                ", hasBattery='" + hasBattery + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
