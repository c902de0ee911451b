/*
 * Groups account, robot id, room number, timestamp, result and pwd as public fields. timestamp is
 * a boxed Long, so it may be null.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

public class MessageSendInfo {
    /**
     * 家庭账户
     */
    public String account;

    /**
     * 机器人Id
     */
    public String id;

    /**
     * 房间号
     */
    public String room_no;

    /**
     * 时间戳
     */
    public Long timestamp;

    /**
     * 返回的状态
     */
    public String result;

    /**
     * 帐号密码
     */
    public String pwd;
}
