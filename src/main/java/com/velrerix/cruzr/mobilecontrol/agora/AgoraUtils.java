package com.velrerix.cruzr.mobilecontrol.agora;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.business.ConnectBussiHandler;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.DisconnectCommand;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the cloud (signalling) path: the login token and the connect or disconnect request.
 */
public class AgoraUtils {
    private static final String TAG = "wan_net";

    /**
     * Signalling login token: "1:" + vendorKey + ":" + expiredTs + ":" +
     * md5hex(account + vendorKey + signKey + expiredTs).
     */
    public static String calcToken(String vendorKey, String signKey, String account, long expiredTsInSeconds) {
        String sign = md5hex(account + vendorKey + signKey + expiredTsInSeconds);
        return "1:" + vendorKey + ":" + expiredTsInSeconds + ":" + sign;
    }

    /**
     * Sends request_connect_robot (connect true) or request_disconnect_robot to robotAccount through
     * MsgManager. The room_no inside the command is the stored one, as for every command.
     */
    public static void doConnectRobot(Context context, String room, String robotAccount, boolean connect) {
        Log.d(TAG, "doConnectRobot room=" + room + " robot=" + robotAccount + " connect=" + connect);
        if (connect) {
            MsgManager.getInstance().sendInstantMsg(new ConnectCommand(new ConnectBussiHandler(context)), robotAccount, true);
        } else {
            MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(null), robotAccount, true);
        }
    }

    private static String md5hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(Charset.forName("UTF-8")));
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
