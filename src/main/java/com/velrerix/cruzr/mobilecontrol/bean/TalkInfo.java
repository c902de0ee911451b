package com.velrerix.cruzr.mobilecontrol.bean;

import java.io.Serializable;

/**
 * Holds a title and content string; Serializable so it can be passed whole.
 */
public class TalkInfo implements Serializable {
    public String title;
    public String content;
}
