/*
 * Language reply data: the result code, the current speaker value and the speaker list.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import java.util.List;
import java.util.Map;

public class LanguageBean {

    public String result;
    public String curSpeakerValue;
    public List<Map<String, String>> speakerList;
}
