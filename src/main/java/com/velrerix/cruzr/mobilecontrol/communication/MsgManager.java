/*
 * Routes outgoing commands to the robot over either the local network (TcpManager) or
 * AgoraManager, choosing on each call from a flag stored in shared preferences. change2LocalNet
 * and change2WanNet persist that flag, and while it was never written, sends go through
 * AgoraManager. Local sends are queued in order onto one background thread, while Agora sends run
 * on the caller's thread.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.TcpManager;

public class MsgManager {
    private static final String SP_NETWORK = "sp_network";
    private static final String SWITCH_TO_LOCAL_NET = "switch_to_local_net";
    private static final String SP_CANCALLIN = "sp_can_call_in";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile MsgManager sManager;

    private Handler mHandler;
    private SharedPreferences mSp;

    /**
     * Starts one background thread with its own looper. Local-network sends posted to mHandler run
     * there one at a time, in the order they were posted.
     */
    private MsgManager() {
        mSp = MainApplication.getContext().getSharedPreferences(SP_NETWORK, Context.MODE_PRIVATE);
        //创建线程任务队列
        HandlerThread task = new HandlerThread("task");
        task.start();
        mHandler = new Handler(task.getLooper());
    }

    public static MsgManager getInstance() {
        if (sManager == null) {
            synchronized (MsgManager.class) {
                if (sManager == null) {
                    sManager = new MsgManager();
                }
            }
        }
        return sManager;
    }

    public void change2WanNet() {
        mSp.edit().putBoolean(SWITCH_TO_LOCAL_NET, false).commit();
    }

    public void change2LocalNet() {
        mSp.edit().putBoolean(SWITCH_TO_LOCAL_NET, true).commit();
    }

    public void canCallIn(boolean isCan){
        mSp.edit().putBoolean(SP_CANCALLIN, isCan).commit();
    }

    public boolean isLocalNet() {
        return mSp.getBoolean(SWITCH_TO_LOCAL_NET, false);
    }

    /**
     * The flag is read on every call, so a network switch takes effect from the next message.
     * synchronized covers only the posting on the local path, but the whole Agora send on the
     * other.
     */
    public synchronized void sendInstantMsg(final BaseCommand c, final String account, final boolean waitReply) {
        if (isLocalNet()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TcpManager.getInstance().sendInstantMsg(c, account, waitReply);
                }
            });

        } else {
            AgoraManager.getInstance().sendInstantMsg(c, account, waitReply);
        }
    }

    public synchronized void sendChannelMsg(final BaseCommand c, final boolean waitReply) {
        if (isLocalNet()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TcpManager.getInstance().sendChannelMsg(c, waitReply);
                }
            });
        } else {
            AgoraManager.getInstance().sendChannelMsg(c, waitReply);
        }
    }

    /**
     * Drops the pending reply wait for this command's id. A null command is ignored.
     */
    public void removeMsg(BaseCommand command) {
        if (command != null) {
            WaitReplyQueue.getInstance().removeTask(command.getId());
        }
    }
}
