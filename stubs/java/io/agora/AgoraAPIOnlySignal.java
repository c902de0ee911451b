/*
 * Stand-in for the cloud signalling SDK's AgoraAPIOnlySignal (not served by any registry).
 * It opens no socket and delivers nothing: each call answers at once, on the caller's thread,
 * through the CallBack the app set with callbackSet (login -> onLoginSuccess, channelJoin ->
 * onChannelJoined, channelLeave -> onChannelLeaved, logout -> onLogout, messageInstantSend ->
 * onMessageSendSuccess). isOnline() reflects login/logout.
 */
package io.agora;

import android.content.Context;
import android.util.Log;

public class AgoraAPIOnlySignal {
    private static final String TAG = "AgoraAPIOnlySignal";
    private static volatile AgoraAPIOnlySignal sInstance;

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
     * The message reaches no one; the send is reported as a success.
     */
    public void messageInstantSend(String account, int uid, String msg, String msgID) {
        Log.d(TAG, "messageInstantSend to " + account + " msgID=" + msgID);
        if (mCallBack != null) {
            mCallBack.onMessageSendSuccess(msgID);
        }
    }
}
