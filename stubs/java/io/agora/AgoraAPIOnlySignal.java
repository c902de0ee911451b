/*
 * Stand-in for the cloud signalling SDK's AgoraAPIOnlySignal (not served by any registry).
 * It opens no socket and delivers nothing by itself: each call answers at once, on the caller's thread,
 * through the CallBack the app set with callbackSet (login -> onLoginSuccess, channelJoin ->
 * onChannelJoined, channelLeave -> onChannelLeaved, logout -> onLogout, messageInstantSend ->
 * onMessageSendSuccess). isOnline() reflects login/logout.
 * The other accounts are played from outside: with a Relay set (setRelay), each instant message
 * sent is also handed to it, on the stand-in's own sending thread (as the SDK sends on its own
 * thread, not the caller's), and messageInstantReceive delivers a message from another account to
 * the app's CallBack (onMessageInstantReceive), on the caller's thread.
 */
package io.agora;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AgoraAPIOnlySignal {
    private static final String TAG = "AgoraAPIOnlySignal";
    private static volatile AgoraAPIOnlySignal sInstance;
    private static volatile Relay sRelay;
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "signal-send");
            t.setDaemon(true);
            return t;
        }
    });

    /** Takes the instant messages the app sends to other accounts. */
    public interface Relay {
        void send(String account, String msg);
    }

    private NativeAgoraAPI.CallBack mCallBack;
    private int mOnline = 0;

    private AgoraAPIOnlySignal() {
    }

    public static AgoraAPIOnlySignal getInstance(Context context, String vendorKey) {
        if (sInstance == null) {
            synchronized (AgoraAPIOnlySignal.class) {
                if (sInstance == null) {
                    sInstance = new AgoraAPIOnlySignal();
                }
            }
        }
        return sInstance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Always succeeds. The uid is taken from the account, so one account keeps one uid.
     */
    public void login(String appId, String account, String token, int uid, String deviceId) {
        Log.d(TAG, "login account=" + account);
        mOnline = 1;
        if (mCallBack != null) {
            mCallBack.onLoginSuccess(account == null ? 0 : account.hashCode() & 0x7fffffff, 0);
        }
    }

    /**
     * 1 = online, 0 = offline.
     */
    public int isOnline() {
        return mOnline;
    }

    public void channelJoin(String channelID) {
        Log.d(TAG, "channelJoin " + channelID);
        if (mCallBack != null) {
            mCallBack.onChannelJoined(channelID);
        }
    }

    public void channelLeave(String channelID) {
        Log.d(TAG, "channelLeave " + channelID);
        if (mCallBack != null) {
            mCallBack.onChannelLeaved(channelID, 0);
        }
    }

    public void logout() {
        Log.d(TAG, "logout");
        mOnline = 0;
        if (mCallBack != null) {
            mCallBack.onLogout(0);
        }
    }

    /**
     * The send is reported as a success; the message reaches only the Relay, if one is set.
     */
    public void messageInstantSend(final String account, int uid, final String msg, String msgID) {
        Log.d(TAG, "messageInstantSend to " + account + " msgID=" + msgID);
        if (mCallBack != null) {
            mCallBack.onMessageSendSuccess(msgID);
        }
        final Relay relay = sRelay;
        if (relay != null) {
            sSender.execute(new Runnable() {
                @Override
                public void run() {
                    relay.send(account, msg);
                }
            });
        }
    }

    /** null: messages sent reach no one. */
    public static void setRelay(Relay relay) {
        sRelay = relay;
    }

    /** A message from another account reaches the app. */
    public void messageInstantReceive(String account, int uid, String msg) {
        Log.d(TAG, "messageInstantReceive from " + account + " " + msg);
        if (mCallBack != null) {
            mCallBack.onMessageInstantReceive(account, uid, msg);
        }
    }
}
