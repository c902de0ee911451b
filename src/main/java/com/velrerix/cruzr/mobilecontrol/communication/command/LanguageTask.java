/*
 * Collects the speaker list, the current speaker and the result from a language reply into a
 * LanguageBean and hands it to the ILanguageListener of the originating command. This task never
 * calls onInvalidDataFormat: fields that can't be read stay null.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.CommonJsonReader;
import com.velrerix.cruzr.mobilecontrol.communication.business.LanguageBean;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ILanguageListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageTask extends Task {

    public LanguageTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        ILanguageListener languageListener = (ILanguageListener) mCommand.getSessionListener();
        // Parsed outside the try, so the speaker list is filled even when cur_speaker or result is
        // missing.
        List<Map<String, String>> speakerList = CommonJsonReader.getSpeakerList(mContent);
        String curSpeaker = null;
        String result = null;
        // Both reads share one try: if cur_speaker is missing, result is never read and stays
        // null, yet onResult still runs below.
        try {
            curSpeaker = mContent.getString("cur_speaker");
            result = mContent.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LanguageBean languageBean = new LanguageBean();
        languageBean.curSpeakerValue = curSpeaker;
        languageBean.speakerList = speakerList;
        languageBean.result = result;
        languageListener.onResult(languageBean);
    }
}
