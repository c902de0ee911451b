/*
 * Reacts to the local robot-connected broadcast by asking the application to refresh the robot's
 * music, video and dance lists.
 */
package com.velrerix.cruzr.mobilecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RobotConnectedReceiver extends BroadcastReceiver {
    private static final String TAG = "RobotConnectedReceiver";
            public static final String CHECK_IN_ACTION = "CRUZR_BEEN_CONNECTED";
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getApplicationContext();

        // Only the check-in action starts a sync; this receiver is registered for that action
        // alone.
        if(null != intent && intent.getAction().equals(CHECK_IN_ACTION)){
            MainApplication.syncMediaList();

        }

    }
}
