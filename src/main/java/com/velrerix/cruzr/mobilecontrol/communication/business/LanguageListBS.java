/*
 * Language list for one robot, built from the fixed RobotStringUtils.LANGUAGE_LIST with the
 * robot's current language-country marked. A pick sends a LanguageCommand with this object as
 * listener. That listener gets both the plain reply, which CommonListBS handles, and a
 * LanguageBean reply that carries the new speaker list.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.LanguageCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ILanguageListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageListBS extends CommonListBS implements ILanguageListener {

    public LanguageListBS(Context context, RobotDeviceBean robotDeviceBean, IQSettingView qSettingView) {
        super(context,robotDeviceBean,qSettingView);
    }

    public void initValue() {
        String curLanguage = RobotStringUtils.getLanguageCountry(robotDeviceBean.robotLanguage, robotDeviceBean.country);
        // Replaces the list object rather than clearing it, so a list fetched earlier through
        // getDataList stays as it was.
        this.dataList = new ArrayList<Map<String,Boolean>>();
        for(int i = 0; i < RobotStringUtils.LANGUAGE_LIST.length; i++) {
            Map<String, Boolean> dataItem = new HashMap<>();
            String language = RobotStringUtils.LANGUAGE_LIST[i];
            if(language.equals(curLanguage)) {
                dataItem.put(language,true);
                curSelectPosition = i;
            } else {
                dataItem.put(language,false);
            }
            this.dataList.add(dataItem);
        }
    }

    @Override
    protected BaseCommand getCommand(String val, ISessionListener l) {
        return new LanguageCommand(val, l);
    }

    @Override
    protected void refreshUI(String show, String val) {
        qSettingView.setLanguage(show);
        // Sets only the bean; onSuccess, which CommonListBS calls next, saves it.
        this.robotDeviceBean.robotLanguage = val;
    }

    @Override
    public void onResult(LanguageBean data) {

        Log.d("test_language","languageListBS onResult");

        // Non-success replies change nothing here, and this method does not write the bean's new
        // speaker to RobotBeanDao.
        if("success".equals(data.result)) {
            qSettingView.setSpeakerData(data.speakerList,data.curSpeakerValue);
            qSettingView.setSpeakerName(context.getResources().getString(RobotStringUtils.getStringId(data.curSpeakerValue)));
            robotDeviceBean.currSpeaker = data.curSpeakerValue  ;
        }

    }
}
