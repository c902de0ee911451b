/*
 * Handles the progress replies of a navigation command and passes the status, position, heading
 * and message to the IMapNavigateListener. The position, heading and message keys are optional and
 * fall back to defaults. The status key is optional too, but when it is absent the last parsed
 * status, or 0 at first, is used. Every reply resets the wait time of the pending task, so it
 * stays queued while navigation runs. removeTask unregisters it only when the status is final.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapNavigateListener;

import org.json.JSONObject;

/**
 * 开始跑点，场景编辑
 */
public class MapNavigateTask extends Task {

    private static final String  POINT_NAME    = "point_name";
    private static final String  STATUS        = "status";
    private static final String  DISPLAY_X     = "display_x";
    private static final String  DISPLAY_Y     = "display_y";
    private static final String  DISPLAY_THETA = "display_theta";
    private static final String  MESSAGE       = "message";

    /**
     * Shared by exe() and removeTask(); both re-parse it from mContent, and it stays 0
     * (ACTION_START) when the reply has no status.
     */
    private int  mStatus = 0;

    public MapNavigateTask(JSONObject root) {
        super(root);

    }

    @Override
    protected void exe() {
        IMapNavigateListener listener = null;
        try {
            listener = (IMapNavigateListener) mCommand.getSessionListener();
            int x = -1;
            int y = -1;
            String pointName = null;
            String meesage = "";
            int theta = 0;
            if (!mContent.isNull(STATUS)) {
                // Status arrives as a string; a value such as "2.0" makes parseInt throw, and the
                // catch reports the reply as invalid.
                mStatus = Integer.parseInt(mContent.getString(STATUS));
            }
            if (!mContent.isNull(DISPLAY_X)) {
                // The double is truncated toward zero, so 12.9 becomes 12; x and y stay -1 when
                // absent.
                x = (int) mContent.getDouble(DISPLAY_X);
            }
            if (!mContent.isNull(DISPLAY_Y)) {
                y = (int) mContent.getDouble(DISPLAY_Y);
            }
            if (!mContent.isNull(POINT_NAME)) {
                pointName = mContent.getString(POINT_NAME);
            }
            if (!mContent.isNull(DISPLAY_THETA)) {
                // Read as a string, parsed as a float, then truncated: "45.7" becomes 45; the
                // default is 0.
                theta = (int) Float.parseFloat(mContent.getString(DISPLAY_THETA));
            }
            if (!mContent.isNull(MESSAGE)) {
                meesage = mContent.getString(MESSAGE);
            }
            
            listener.onResult(pointName, mResult, mStatus, x, y, theta, meesage);
            Log.d("other", "status=" + mStatus + " id=" + mId);
            // Runs after every successful onResult, so each progress reply restarts the wait time
            // of this id.
            WaitReplyQueue.getInstance().resetTaskWaitTime(mId);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onInvalidDataFormat();
        }
    }

    @Override
    protected void removeTask(String id) {
        try {
            if (!mContent.isNull(STATUS)) {
                mStatus = Integer.parseInt(mContent.getString(STATUS));
            }
            // Example: status 2, 3 or 5 to 10 removes the task; 0, 1, 4 and 1000 keep it waiting
            // for later replies.
            if (mStatus >= MapNavigateCommand.ACTION_FINISHED && mStatus != MapNavigateCommand.ACTION_BE_IMPEDED
                    && MapNavigateCommand.ACTION_START_1000 != mStatus) {
                Log.d("com.velrerix.cruzr.map", "remove id=" + id + " status=" + mStatus);
                super.removeTask(id);
            }
        } catch (Exception e) {
            // A status that can't be parsed leaves the task registered.
            e.printStackTrace();
        }
    }
}
