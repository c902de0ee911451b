/*
 * Wraps a list of EmotionInfo entries in one public field.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import java.util.List;

public class EmotionBean {
    public List<EmotionInfo> emotionInfoList;
}
