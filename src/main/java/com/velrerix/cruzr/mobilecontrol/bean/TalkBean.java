package com.velrerix.cruzr.mobilecontrol.bean;

import java.util.List;

/**
 * Wraps a list of TalkInfo entries in one public field.
 */
public class TalkBean {
    public List<TalkInfo> talkInfoList;
}
