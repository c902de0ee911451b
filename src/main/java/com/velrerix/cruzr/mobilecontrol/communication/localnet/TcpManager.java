/*
 * Sends commands to a single robot over TCP on TCP_PORT and keeps one SocketThread per robot
 * address. sendInstantMsg turns an account into an address through LocalNetManager, whose map is
 * filled only from received UDP datagrams. It then reuses an open SocketThread for that address or
 * connects a new one. Broadcasts go straight to LocalNetManager.
 */
package com.velrerix.cruzr.mobilecontrol.communication.localnet;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TcpManager implements ICommunicationAdapter{
    private static final String TAG = "local_net";
    private static volatile TcpManager sManager;
    /** 机器人ip 到对应 TCP 连接线程的映射*/
    private Map<String,SocketThread> mIpTcpMap;
    private static final int TCP_PORT = 10001;


    private TcpManager() {
        // Keyed by address, so two accounts at one address share the thread made for whichever
        // came first, and that thread reports the first account offline.
        mIpTcpMap = new HashMap<>();
    }

    public static TcpManager getInstance() {
        if (sManager == null) {
            synchronized (TcpManager.class) {
                if (sManager == null) {
                    sManager = new TcpManager();
                }
            }
        }

        return sManager;
    }

    private SocketThread getTcpSocket(String ip,String account){
        SocketThread socketThread;
        // A thread whose socket has closed is replaced. A failed connect returns null and leaves
        // the old entry in place.
        if (mIpTcpMap.containsKey(ip) && !mIpTcpMap.get(ip).isClosed()){
            socketThread = mIpTcpMap.get(ip);
            Log.d(TAG,"contains tcp:"+ip+" account="+account);
        }else {
            socketThread = createTcpSocket(ip,account);
            Log.d(TAG,"create tcp:"+ip+" account="+account);
        }
        if (socketThread != null) {
            mIpTcpMap.put(ip,socketThread);
        }
        return socketThread;
    }


    private SocketThread createTcpSocket(String ip,String account){
        SocketThread socketThread = null;
        try {
            // Connecting blocks the caller until the robot accepts or refuses. On failure null
            // comes back and sendInstantMsg drops the message.
            socketThread = new SocketThread(new Socket(ip,TCP_PORT),account);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return socketThread;
    }

    @Override
    public void sendInstantMsg(BaseCommand c, String account, boolean waitReply) {
        String ip = LocalNetManager.getInstance().getIp(account);
        Log.d(TAG,"sendInstantMsg by tcp "+account+" ip="+ip);
        if (ip != null) {
            SocketThread socketThread = getTcpSocket(ip,account);
            if (socketThread != null) {
                socketThread.sendInstantMsg(c,account,waitReply);
            }
        }else {
            Log.e(TAG,account+" ip==null");
        }
    }

    @Override
    public void sendChannelMsg(BaseCommand c, boolean waitReply) {
        Log.d(TAG,"sendChannelMsg:"+c.toString());
        LocalNetManager.getInstance().sendChannelMsg(c.toString());
        if (waitReply){
            WaitReplyQueue.getInstance().addTaskWaitTimeout(c);
        }
    }
}
