/*
 * Receives the signalling SDK's callbacks and turns them into app actions. A login success records
 * the uid, joins the room through AgoraManager and reports this client's account as online. A
 * login failure, a logout or a failed channel join schedules a retry after 5000 ms on a
 * main-looper Handler. Channel membership events report each account that RobotBeanDao knows as
 * online or offline to StatusManager and ignore unknown accounts. Incoming messages go to
 * Processor, and failed sends are matched back to the waiting command in WaitReplyQueue by message
 * id.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.os.Handler;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import io.agora.NativeAgoraAPI;

public class AgoraEventHandle extends NativeAgoraAPI.CallBack {
    private static final String TAG = "wan_net";
    private static final int ONLINE = 1;
    /**
     * Holds the uid from the last successful login; it is public and static, so it can be read
     * without this instance.
     */
    public static int sUid;
    private Handler mHandler = null;

    public AgoraEventHandle() {
        // Bound to the main looper, so retries and toasts run on the UI thread whatever thread
        // delivers the callbacks.
        mHandler = new Handler(MainApplication.getInstance().getApplicationContext().getMainLooper());
    }

    @Override
    public void onLoginSuccess(int uid, int fd) {
        AgoraEventHandle.sUid = uid;
        Log.d(TAG, "onLoginSuccess uid=" + uid + " fd=" + fd);
        // Joining here makes room entry follow every successful login, including logins from the
        // retries scheduled below.
        AgoraManager.getInstance().joinRoom();
        RobotParamInfo info = new RobotParamInfo();
        info.robotAccount = AgoraManager.getInstance().getAccount();
        info.result = "online";
        StatusManager.getInstance().notifyObserver(info);


    }

    @Override
    public void onLoginFailed(int ecode) {
        Log.d(TAG, "Login failed " + ecode+" isLocalNet="+MsgManager.getInstance().isLocalNet());
        // Retries the login every 5 seconds for as long as it keeps failing, because each failure
        // schedules the next attempt.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AgoraManager.getInstance().login();
            }
        }, 5000);

        // The offline status and the toast are reported only when not on the local network; on the
        // local network the retry still runs, but nothing is shown.
        if (!MsgManager.getInstance().isLocalNet()) {
            RobotParamInfo info = new RobotParamInfo();
            info.robotAccount = AgoraManager.getInstance().getAccount();
            info.result = "offline";
            StatusManager.getInstance().notifyObserver(info);
            toast(MainApplication.getContext().getResources().getString(R.string.send_fail2));
        }
    }
    private void toast(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(txt);
            }
        });
    }

    @Override
    public void onLogout(int ecode) {
        Log.d(TAG, "onLogout==" + ecode);
        // A logout also triggers a re-login after 5 seconds; AgoraManager.destroy unregisters this
        // handler before its own logout call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AgoraManager.getInstance().login();
            }
        }, 5000);
    }

    @Override
    public void onLog(String txt) {
        Log.d("agora_log", "onLog==" + txt+" sUid="+sUid);
    }

    @Override
    public void onChannelJoined(String channelID) {
        Log.d(TAG, "Join channel " + channelID + " successfully");
    }

    @Override
    public void onChannelJoinFailed(String channelID, int ecode) {
        Log.d(TAG, "onChannelJoinFailed " + channelID + " failed : ecode " + ecode);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rejoins only while the SDK still reports the login as online; otherwise the join
                // happens in the next onLoginSuccess.
                if (AgoraManager.getInstance().getAgoraAPI().isOnline() == ONLINE) {
                    AgoraManager.getInstance().joinRoom();
                }
            }
        }, 5000);
    }

    @Override
    public void onChannelLeaved(String channelID, int ecode) {

        Log.d(TAG, "onChannelLeaved " + channelID + " : ecode " + ecode);

    }

    @Override
    public void onChannelUserJoined(String account, int uid) {
        super.onChannelUserJoined(account, uid);
        Log.d(TAG, "onChannelUserJoined account=" + account + " uid=" + uid);

        // Only accounts stored as robots are reported, so any other account joining the same room
        // causes no status change.
        RobotDeviceBean bean = RobotBeanDao.getInstance().findBy(account);
        if (bean != null) {
            RobotParamInfo info = new RobotParamInfo();
            info.robotAccount = account;
            info.result = "online";
            StatusManager.getInstance().notifyObserver(info);
        }

    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        super.onChannelUserLeaved(account, uid);
        Log.d(TAG, "onChannelUserLeaved account=" + account + " uid=" + uid);
        RobotDeviceBean bean = RobotBeanDao.getInstance().findBy(account);
        if (bean != null) {
            RobotParamInfo info = new RobotParamInfo();
            info.robotAccount = account;
            info.result = "offline";
            StatusManager.getInstance().notifyObserver(info);
        }
    }

    @Override
    public void onChannelUserList(String[] accounts, int[] uids) {
        // Marks each known robot in the member list as online; robots absent from the list get no
        // offline notice here, and an empty or null list reports nothing.
        if (accounts != null && accounts.length > 0) {
            for (int i = 0; i < accounts.length; i++) {
                Log.d(TAG, "onChannelUserList account" + i + accounts[i]);
                RobotDeviceBean bean = RobotBeanDao.getInstance().findBy(accounts[i]);
                if (bean != null) {
                    RobotParamInfo info = new RobotParamInfo();
                    info.robotAccount = accounts[i];
                    info.result = "online";
                    StatusManager.getInstance().notifyObserver(info);
                }
            }
        }
        super.onChannelUserList(accounts, uids);
    }

    @Override
    public void onMessageSendSuccess(String messageID) {
        Log.d(TAG, "onMessageSendSuccess   messageID==" + messageID);
    }

    @Override
    public void onMessageSendError(String messageID, int ecode) {
        Log.d(TAG, "onMessageSendError messageID=" + messageID + " ecode=" + ecode);
        // The message id is the command id (see AgoraManager.sendInstantMsg), so only commands
        // queued to wait for a reply are found. The command is given the error code and then
        // removed, so the queue no longer holds it.
        BaseCommand c = WaitReplyQueue.getInstance().getTask(messageID);
        if (c != null) {
            c.onSendError(ecode);
            WaitReplyQueue.getInstance().removeTask(messageID);
        }
    }


    @Override
    public void onMessageChannelReceive(String channelID, final String account, final int uid, String msg) {
        Log.d(TAG, "onMessageChannelReceive : channelID=" + channelID + " account=" + account + " uid=" + uid + " msg=" + msg);

        // Channel messages and instant messages take the same path, with AgoraManager passed along
        // with the text as the adapter for this message.
        Processor.getInstance().add(msg,AgoraManager.getInstance());

    }

    @Override
    public void onMessageInstantReceive(String account, int uid, String msg) {
        Log.d(TAG, "onMessageInstantReceive : account=" + account + " uid=" + uid + " msg=" + msg);
        Processor.getInstance().add(msg,AgoraManager.getInstance());
    }


}
