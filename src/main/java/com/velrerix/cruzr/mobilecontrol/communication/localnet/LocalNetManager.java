/*
 * Finds robots on the local network over UDP and remembers the address each one answered from. The
 * listener thread starts when the singleton is first built. It receives datagrams on UDP_PORT,
 * hands each message to Processor with this manager as its adapter, and records the sender's
 * address under the account named in the message JSON. sendChannelMsg broadcasts text to
 * BRODCAST_PORT, and getIp lets TcpManager find an address for a direct connection.
 */
package com.velrerix.cruzr.mobilecontrol.communication.localnet;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地通信管理器。用于本地通信连接机器人
 */
public class LocalNetManager implements ICommunicationAdapter{

    private static final String TAG = "local_net";
    private static final int BRODCAST_PORT = 10000;
    private static final String BRODCAST_IP = "255.255.255.255";
    private static final int UDP_PORT = 10002;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * manager.
     */
    private static volatile LocalNetManager sManager;
    /**应用首先启动一个线程持续接收广播消息*/
    private ReceviedThread mRThread;
    /** 每当收到一条robot消息，根据消息内容解析出机器人账户，ip地址后，添加到该map中*/
    private Map<String,String> mIpInfoMap;


    private LocalNetManager(){
        // Synchronized because the listener thread writes to it while sender threads read it
        // through getIp.
        mIpInfoMap = Collections.synchronizedMap(new HashMap<String, String>());
        mRThread = new ReceviedThread();
        mRThread.start();
    }

    public static LocalNetManager getInstance(){
        if (sManager==null){
            synchronized (LocalNetManager.class){
                if (sManager==null){
                    sManager = new LocalNetManager();
                }
            }
        }
        return sManager;
    }


    private class ReceviedThread extends Thread{

        boolean start = false;
        DatagramSocket receiveSocket = null;
        DatagramPacket packet = null;

        public ReceviedThread() {
            // receive cuts datagrams longer than this buffer, so only their first 1024 bytes reach
            // the text below.
            byte[] buffer = new byte[1024];
            try {
                // On failure only the stack trace is printed, and the constructor still returns
                // with receiveSocket and packet left null.
                receiveSocket = new DatagramSocket(UDP_PORT);
                packet = new DatagramPacket(buffer, buffer.length);
            }catch (SocketException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            try {
                // A socket that could not be made (the port in use) leaves nothing to listen on.
                while (receiveSocket != null){
                    Log.d(TAG,"multi start listener");
                    // receive request
                    receiveSocket.receive(packet);

                    String robotIp = packet.getAddress().getHostAddress();
                    // Decoded with the platform default charset, the same one msg.getBytes() uses
                    // in sendChannelMsg.
                    String msg = new String(packet.getData(), 0, packet.getLength());
                    Log.d(TAG,"multi receive:"+msg+" ipAddr:"+robotIp);
                    // Every datagram goes to Processor first, whether or not addIp can find an
                    // account in it.
                    Processor.getInstance().add(msg,LocalNetManager.this);

                    addIp(msg,robotIp);
                }
            }catch (IOException e) {
                e.printStackTrace();
                // The port is freed before the new thread binds it again.
                receiveSocket.close();
                mRThread = new ReceviedThread();
                mRThread.start();
            } finally {
                if (receiveSocket != null) {
                    receiveSocket.close();
                }
            }

        }
    }

    /**
     * Expects a content object holding account: a datagram with content.account "r1" maps r1 to
     * its sender address, and a later one for r1 replaces that address. Text that is not such JSON
     * throws JSONException, which is printed and leaves the map unchanged.
     */
    private void addIp(String msg,String ip){
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String account = jsonObject.getJSONObject("content").getString("account");
            mIpInfoMap.put(account,ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for an account that no datagram has named yet, and TcpManager checks for that
     * before connecting.
     */
    public String getIp(String robotAccount){
        return mIpInfoMap.get(robotAccount);
    }

    /**
     * Synchronized so that two callers cannot both see a dead listener and start two threads on
     * the same port.
     */
    public synchronized void sendChannelMsg(String msg){
        Log.d(TAG,"sendChannelMsg:"+msg);
        // A listener that ended because its port was in use is tried again with each broadcast.
        if (!mRThread.isAlive()) {
            mRThread = new ReceviedThread();
            mRThread.start();
        }
        DatagramSocket socket = null;
        try {
            // The target comes from preferences under KEY_BROADCAST_IP and falls back to
            // BRODCAST_IP.
            InetAddress brocastIp = InetAddress.getByName(SpUtils.getSpUtils(MainApplication.getContext())
                    .getValueFromSP(SpUtils.KEY_BROADCAST_IP, BRODCAST_IP));
            // A new socket on any free local port is made for each message, so it never clashes
            // with the listener on UDP_PORT.
            socket = new DatagramSocket();
            byte[] data = msg.getBytes();
            DatagramPacket dp = new DatagramPacket(data,data.length,brocastIp,BRODCAST_PORT);
            socket.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (socket!=null){
                socket.close();
            }
        }
    }

    @Override
    public void sendInstantMsg(BaseCommand c, String account, boolean waitReply) {

    }

    @Override
    public void sendChannelMsg(BaseCommand c, boolean waitReply) {

    }
}
