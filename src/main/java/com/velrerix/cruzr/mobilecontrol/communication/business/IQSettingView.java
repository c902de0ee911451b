/*
 * Receives the settings values that the business classes push to the screen: speaker list and
 * name, motion switches, volume, language label and mute state.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import java.util.List;
import java.util.Map;

public interface IQSettingView {

    public void setSpeakerData(List<Map<String,String>> dataList, String defaultSelect);
    public void setSpeakerName(String name);
    public void setHandStatus(boolean value);
    public void setChassisStatus(boolean value);
    public void setVolumeBarVal(int value);
    public void setLanguage(String show);
    public void setMuteSwitch(boolean state);

}
