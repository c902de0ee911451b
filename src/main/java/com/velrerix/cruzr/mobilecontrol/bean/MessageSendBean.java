/*
 * Pairs a MessageSendInfo body with a title string; both are public and can be null.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

public class MessageSendBean {
    /**
     * 消息主体
     */
    public MessageSendInfo content;

    /**
     * 消息标题
     */
    public String title;
}
