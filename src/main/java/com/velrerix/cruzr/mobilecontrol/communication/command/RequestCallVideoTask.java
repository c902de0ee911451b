/*
 * Handles an incoming video call request from a robot: exe either opens the call screen or asks it
 * to close, depending on the action field. getCommand is overridden to return true, so the task
 * runs without a matching waiting command. mCommand therefore stays null and no onResult callback
 * follows. mAccount comes from the base getValue and is passed on as the robot number.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.content.Intent;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.agora.ChannelActivity;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallVideoTask extends Task {

    private long mTimestamp;
    private String mChannel;

    public RequestCallVideoTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        if(isRefusedVideoStatus()) {
            Log.d("wan_net","isRefusedVideoStatus==true return");
            return;
        }
        if(MsgManager.getInstance().isLocalNet()){
            Log.d("wan_net","isLocalNet return");
            return;
        }
        String action = null;
        try {
            // All three keys are read before the action is checked, so a stop message missing
            // timestamp or room throws here and nothing is done; actions other than start and stop
            // are ignored.
            action = mContent.getString("action");
            mTimestamp = mContent.getLong("timestamp");
            mChannel = mContent.getString("room");
            Log.d("wan_net","request call video task action="+action);
            if("start".equals(action)){
                callVideo();
            }else if("stop".equals(action)){
                stopVideo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean getCommand() {
        return true;
    }

    private void callVideo() {
        Intent intent = new Intent(MainApplication.getContext(), ChannelActivity.class);
        // Android requires this flag when startActivity is called from a non-activity context such
        // as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("invite_channel", mChannel);
        intent.putExtra("invite_type", true);
        intent.putExtra("robot_num", mAccount);
        intent.putExtra("timestamp", mTimestamp);
        MainApplication.getContext().startActivity(intent);
    }

    private void stopVideo(){
        Intent it = new Intent("finish_channel_activity");
        MainApplication.lbm.sendBroadcast(it);
    }

    private boolean isRefusedVideoStatus(){
        String value = SpUtils.getSpUtils(MainApplication.getContext())
                .getValueFromSP("key_disallow_callin", "");
        Log.d("test_refuse_video","value="+value);
        // Only the stored string "1" blocks incoming calls; a missing key falls back to the
        // default and allows them.
        if("1".equals(value)){
            return true;
        }
        return false;
    }
}
