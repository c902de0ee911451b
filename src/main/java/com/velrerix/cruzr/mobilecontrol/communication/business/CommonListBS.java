/*
 * Single-choice list behind a setting whose change is sent to the robot and undone if it fails.
 * Each row is a one-entry map from a value to its selected flag. select flips the old and new rows
 * at once, then sends a command for the new value. A success reply commits the new position and
 * refreshes the view, while any failure calls reset, which flips the same two rows back.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonListBS extends CommonBS{

    private String TAG = CommonListBS.class.getSimpleName();
    protected List<Map<String,Boolean>> dataList;
    protected IQSettingView qSettingView;
    protected int curSelectPosition;
    /**
     * Position of the row last picked, pending until a success reply makes it current.
     */
    private int optPostion;

    public CommonListBS(Context context, RobotDeviceBean robotDeviceBean, IQSettingView qSettingView) {
        super(context, robotDeviceBean);
        this.qSettingView = qSettingView;
        this.dataList = new ArrayList<Map<String,Boolean>>();
    }

    public void initValue(String curSpeaker) {
        // A null value leaves the list as it was; if no listed value equals it, curSelectPosition
        // keeps its earlier value.
        if(curSpeaker != null) {
            dataList.clear();
            String[] list = RobotStringUtils.getSpeakerList(curSpeaker);

            if(list != null) {
                for (int i = 0; i < list.length; i++) {
                    Map<String, Boolean> dataItem = new HashMap<>();
                    String value = list[i];

                    if (curSpeaker.equals(value)) {
                        dataItem.put(value, true);
                        curSelectPosition = i;
                    } else {
                        dataItem.put(value, false);
                    }
                    dataList.add(dataItem);
                }
            }
        } else {
            Log.e(TAG," list or cur selected == null");
        }
    }

    public List<Map<String,Boolean>> getDataList() {
        return dataList;
    }

    public int getCurSelectPosition() {
        return curSelectPosition;
    }

    public void select(int position) {
        optPostion = position;
        changeSelectItem();
        sendCommand(getCommand(getValue(optPostion), this));
    }

    private void changeSelectItem() {
        // Example: with row 0 selected and row 2 picked, row 0 goes from true to false and row 2
        // from false to true. Picking the row already selected flips it twice, so nothing changes.
        Map<String,Boolean> curItem = dataList.get(curSelectPosition);
        Map<String,Boolean> selectItem = dataList.get(optPostion);
        setValue2Inverse(curItem);
        setValue2Inverse(selectItem);
    }

    private void setValue2Inverse(Map<String,Boolean> item) {
        Map.Entry<String,Boolean> entry = item.entrySet().iterator().next();
        String key = entry.getKey();
        boolean value = entry.getValue();
        item.put(key,!value);
    }

    private String getName(int postion) {
        String key = getValue(postion);

        return context.getResources().getString(RobotStringUtils.getStringId(key));
    }

    private String getValue(int postion) {
        Map.Entry<String,Boolean> entry = dataList.get(postion).entrySet().iterator().next();

        return entry.getKey();
    }

    protected abstract BaseCommand getCommand(String val, ISessionListener l);
    protected abstract void refreshUI(String show, String val);

    /**
     * Undoes select only while curSelectPosition still points at the old row, which holds because
     * only a success reply moves it.
     */
    @Override
    public void reset() {
        changeSelectItem(); //点击失败，恢复原来状态
    }

    @Override
    public void onResult(String result) {
        if("success".equals(result)) {
            Log.d("test_language","commonListBS onResult" + result);

            // Committed before refreshUI and onSuccess so that both read the new row.
            curSelectPosition = optPostion;

            refreshUI(getName(curSelectPosition), getValue(curSelectPosition));
            onSuccess();
        } else {
            onFail(result);
        }
    }


}
