/*
 * Parses the name, current and total of a media playback reply and reports them with mResult to
 * the IPlayMediaListener. It resets the wait time, then lets removeTask decide on removal, then
 * calls the listener. Missing keys leave the fields at their previous values, or 0 and null at
 * first.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayMediaListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayMediaTask extends Task {
    private int mCurrent;
    private int mTotal;
    private String mName;

    public PlayMediaTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
        IPlayMediaListener listener = (IPlayMediaListener) mCommand.getSessionListener();
        try {
            if (!mContent.isNull("name")) {
                mName = mContent.getString("name");
            }
            if (!mContent.isNull("current")) {
                mCurrent = mContent.getInt("current");
            }
            if (!mContent.isNull("total")) {
                mTotal = mContent.getInt("total");
            }
            WaitReplyQueue.getInstance().resetTaskWaitTime(mId);
            // Called directly, so removal is decided from the fields just parsed, before the
            // listener runs.
            removeTask(mId);
            listener.onResult(mResult, mName, mCurrent, mTotal);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onInvalidDataFormat();
        }

    }

    @Override
    protected void removeTask(String id) {
        String mode = null;
        // The mode comes from the originating command; any command other than music or video
        // leaves it null.
        if (mCommand instanceof PlayMusicCommand) {
            PlayMusicCommand c = (PlayMusicCommand) mCommand;
            mode = c.getMode();
        } else if (mCommand instanceof PlayVideoCommand) {
            PlayVideoCommand c = (PlayVideoCommand) mCommand;
            mode = c.getMode();
        }
        // Example: current 5, total 5, mode no_recycle removes the task; current 0, a total higher
        // than current, or recycle mode keeps it.
        if (mode != null) {
            if (mCurrent > 0 && mCurrent == mTotal && PlayMusicCommand.MODE_NORECYCLE.equals(mode)) {
                super.removeTask(id);
            }
        } else {
            // Commands with no mode are removed on their first reply.
            super.removeTask(id);
        }
    }
}
