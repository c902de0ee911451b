/*
 * Tracks commands that await a reply, and fires a command's onTimeout when no reply removes it in
 * time. Commands sit in a map keyed by id. Each command gets a delayed runnable on a handler
 * backed by its own HandlerThread, so timeouts run off the caller's thread. removeTask cancels a
 * wait, resetTaskWaitTime restarts it and getTask looks a command up, and each of these holds the
 * class lock while it touches the map.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * 公网超时等待队列
 */
public class WaitReplyQueue {
    private static final String TAG = "wan_net";
    private static volatile WaitReplyQueue sInstance;
    private static final int DELY_TIME = 30*1000;
    private Handler mHandler;
    private Map<String, BaseCommand> mTaskMap;

    private WaitReplyQueue() {
        HandlerThread ht = new HandlerThread(TAG);
        ht.start();
        mHandler = new Handler(ht.getLooper());
        mTaskMap = new HashMap<>();
    }

    public static WaitReplyQueue getInstance() {
        if(sInstance == null) {
            synchronized (WaitReplyQueue.class) {
                if(sInstance == null) {
                    sInstance = new WaitReplyQueue();
                }
            }
        }

        return sInstance;
    }

    public void addTaskWaitTimeout(final BaseCommand c) {
        c.setExeTime(System.currentTimeMillis());
        // A deadline of 0 means the default of 30000 ms; any other value is used as the delay in
        // ms.
        final long delyTime = c.getDeadlineTime() == 0 ? DELY_TIME : c.getDeadlineTime();
        // Replaces the command's stored runnable, so removeTask cancels only the latest one;
        // earlier runnables stay posted and do nothing, because the key is gone or their wait
        // period is stale.
        c.setRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (WaitReplyQueue.class) {
                    if(mTaskMap.containsKey(c.getId())) {
                        long curr = System.currentTimeMillis();
                        // Example with a 30000 ms delay that is reset at t=10000: the first
                        // runnable wakes at 30000 and sees 10000 ms left, so it skips; the second
                        // wakes near 40000 with under 200 ms left and times out.
                        Log.d("test_wait", " diff=" +((c.getExeTime()+delyTime-curr)));

                        // only time out if this runnable belongs to the latest wait period
                        // (a runnable that runs late, past the deadline, still times out)
                        if (c.getExeTime() + delyTime - curr < 200) {
                            mTaskMap.remove(c.getId());
                            Log.d(TAG, "timeout remove success key:" + c.getId());
                            c.onTimeout();
                        }
                    }
                }
            }
        });
        synchronized (WaitReplyQueue.class) {
            mTaskMap.put(c.getId(), c);
        }
        mHandler.postDelayed(c.getRunnable(), delyTime);

    }

    public void removeTask(String id) {
        synchronized (WaitReplyQueue.class) {
            if(mTaskMap.containsKey(id)) {
                BaseCommand command = mTaskMap.remove(id);
                if(command.getRunnable() != null)
                    mHandler.removeCallbacks(command.getRunnable());
                Log.d(TAG,"call remove success key:" + id);
            } else {
                Log.d(TAG,"remove fail not contains key:" + id);
            }
        }
    }

    public void resetTaskWaitTime(String id) {
        synchronized (WaitReplyQueue.class) {
            if(mTaskMap.containsKey(id)) {
                BaseCommand c = mTaskMap.get(id);
                // Re-enters the class lock already held here, which Java monitors allow; the
                // command is restamped and gets a fresh full delay.
                addTaskWaitTimeout(c);
            } else {
                Log.d(TAG,"reset time fail not contains key:" + id);
            }
        }
    }

    public BaseCommand getTask(String id) {
        synchronized (WaitReplyQueue.class) {
            // Stays null when the id is absent, whether it was never added, was already answered
            // or has timed out.
            BaseCommand c = null;
            if(mTaskMap.containsKey(id)) {
                c = mTaskMap.get(id);
            } else {
                Log.d(TAG,"get task fail not contains key:" + id);
            }

            return c;
        }
    }
}
