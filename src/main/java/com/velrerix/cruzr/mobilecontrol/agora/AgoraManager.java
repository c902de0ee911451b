/*
 * Owns the single signalling SDK connection and implements ICommunicationAdapter for the wide-area
 * path. The constructor creates the SDK instance and registers an AgoraEventHandle. login loads or
 * creates the persisted account and signs in with a token, after which the event handler calls
 * joinRoom. Commands go out as instant messages addressed to one account, and the channel variant
 * fans out to every stored robot. destroy unregisters the handler, leaves the room and logs out,
 * after which sendInstantMsg skips sending.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Utils;
import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import io.agora.AgoraAPIOnlySignal;

import java.util.List;

public class AgoraManager implements ICommunicationAdapter {
    private String TAG="wan_net";
    public static final String signKey= "YOUR_AGORA_SIGN_KEY";
    public static final String vendorKey= "YOUR_AGORA_VENDOR_KEY";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile AgoraManager sManager;

    private AgoraAPIOnlySignal mAgoraAPI = null;
    private AgoraEventHandle mAgoraEventHandle = null;
    /**
     * The room joined by joinRoom, kept so that leaveRoom leaves the same one.
     */
    private String mLocalRoomNo;
    private String mAccount;
    private SpUtils mSpUtils ;
    private AgoraManager() {
        mAgoraAPI = AgoraAPIOnlySignal.getInstance(MainApplication.getContext(), vendorKey);
        mAgoraEventHandle = new AgoraEventHandle();
        mAgoraAPI.callbackSet(mAgoraEventHandle);
        mSpUtils = SpUtils.getSpUtils(MainApplication.getContext());

    }

    public static AgoraManager getInstance() {
        if (sManager == null) {
            synchronized (AgoraManager.class) {
                if (sManager == null) {
                    sManager = new AgoraManager();
                }
            }
        }
        return sManager;
    }

    public String getAccount() {
        return mAccount;
    }

    public AgoraAPIOnlySignal getAgoraAPI() {
        return mAgoraAPI;
    }
    public void login() {
        // The account is created once and persisted under "account", so the same identity is
        // reused across app starts; a new account is "android_" plus a UUID.
        mAccount=mSpUtils.getValueFromSP("account",null);
        if(mAccount==null){
            mAccount="android_" + Utils.getUUID();
            mSpUtils.setValueToSP("account",mAccount);
        }
        Log.d(TAG, "login mAccount==" + mAccount);
        loginAgora(mAccount);

    }

    /**
     * 登录声网
     * @param account
     */
    private void loginAgora( String account) {
        // Token expiry is in Unix seconds: now plus 2592000 seconds, which is 30 days. It is
        // recomputed on every login, so each retry gets a fresh token.
        long expiredTime = (System.currentTimeMillis() / 1000L) + 2592000;
        String token = AgoraUtils.calcToken(vendorKey, signKey, account, expiredTime);
        mAgoraAPI.login(vendorKey, account, token, 0, "");
    }

    public void joinRoom() {
        // The room name comes from preferences under "room_no", with a fixed default when unset.
        // The join happens only while the SDK reports online (1), so a call made before the login
        // finishes is only logged.
        mLocalRoomNo = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "UBTECH");
        Log.e(TAG, "joinRoom mLocalRoomNo=" + mLocalRoomNo);
        if (mLocalRoomNo != null && mAgoraAPI.isOnline() == 1) {
            Log.d(TAG, "isOnline==" + mLocalRoomNo);
            mAgoraAPI.channelJoin(mLocalRoomNo);
        }else{
            Log.e(TAG, "isOutline");
        }

    }

    public void destroy() {
        Log.d(TAG, "destroy mAgoraAPI:" + mAgoraAPI);
        if(mAgoraAPI!=null) {
            // The callback is cleared first, so AgoraEventHandle, whose onLogout schedules a
            // re-login, is no longer registered when the room is left and the login ends.
            mAgoraAPI.callbackSet(null);
            leaveRoom();
            mAgoraAPI.logout();
            mAgoraAPI = null;
            mAgoraEventHandle = null;
        }
    }

    private void leaveRoom() {
        mAgoraAPI.channelLeave(mLocalRoomNo);
    }

    @Override
    public void sendInstantMsg(BaseCommand c, String account, boolean waitReply) {
        if(mAgoraAPI!=null) {
            // Lets the command refer back to the transport it went out on.
            c.setCommunicationAdapter(this);
            // The command ID doubles as the message ID, which lets onMessageSendError find the
            // command in WaitReplyQueue. It waits there before the send, so a fast reply finds it.
            if (waitReply) {
                WaitReplyQueue.getInstance().addTaskWaitTimeout(c);
            }
            mAgoraAPI.messageInstantSend(account, 0, c.toString(), c.getId());

            Log.d(TAG, "sendInstantMsg =" + c.toString() + " send2account=" + account);
        }
    }

    @Override
    public void sendChannelMsg(BaseCommand c, boolean waitReply) {
        // No channel message is sent: each robot account stored in RobotBeanDao receives the same
        // command as an instant message through MsgManager, and a null or empty list sends
        // nothing.
        List<RobotDeviceBean> list=RobotBeanDao.getInstance().queryForAll();
        if(list!=null){
            int len=list.size();
            for(int i=0;i<len;i++){
                MsgManager.getInstance().sendInstantMsg(c, list.get(i).robotAccount, waitReply);
            }
        }
    }



}
