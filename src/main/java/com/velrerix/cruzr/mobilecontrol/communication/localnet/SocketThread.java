/*
 * Holds one TCP connection to a robot and reads it on its own thread, which the constructor
 * starts. Incoming text is split at each '|', and every piece goes to Processor with this thread
 * as the adapter. sendInstantMsg ends outgoing commands with the same '|'. When the stream ends or
 * fails, the reader, writer and socket are closed and StatusManager observers get a RobotParamInfo
 * marking mAccount offline. After that isClosed reports true, so TcpManager builds a new
 * connection.
 */
package com.velrerix.cruzr.mobilecontrol.communication.localnet;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * 局域网ip通道
 */
public class SocketThread extends Thread implements ICommunicationAdapter {
    private static final String TAG = "local_net";
    private Socket mSocket;
    private BufferedReader mReader;
    private PrintWriter mWriter;
    /**
     * 该socket 所属账户
     */
    private String mAccount;

    /**
     * Tested only after read() returns, so stopThread takes effect once the next character arrives
     * or the stream ends.
     */
    private boolean mRun = true;

    /**
     * Starts the thread itself, so callers must not call start() again; Thread throws
     * IllegalThreadStateException on a second start.
     */
    public SocketThread(Socket socket, String from) throws IOException {
        mAccount = from;
        this.mSocket = socket;
        mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
        mWriter = new PrintWriter(mSocket.getOutputStream());
        Log.d(TAG, "mWriter:" + mWriter + " mAccount=" + mAccount);
        start();
    }

    public void stopThread() {
        mRun = false;
    }

    public boolean isClosed() {
        if (mSocket != null) {
            return mSocket.isClosed();
        }

        return false;
    }

    @Override
    public void run() {
        try {
            int temp;
            StringBuffer info = new StringBuffer();
            // Characters are read one at a time. For example, "a|b|" yields the commands a and b,
            // and two '|' in a row pass an empty string.
            while ((temp = mReader.read()) != -1 && mRun) {
                if ('|' == temp) {
                    String command = info.toString();
                    Log.d(TAG, "read command:" + command);
                    Processor.getInstance().add(command, this);
                    info.delete(0, info.length());
                } else {
                    info.append((char) temp);
                }
            }
            Log.d(TAG, "socket closed");
            // The robot closed the connection: observers learn it went offline, as on an error.
            RobotParamInfo param = new RobotParamInfo();
            param.robotAccount = mAccount;
            param.result = "offline";
            StatusManager.getInstance().notifyObserver(param);
        } catch (Exception e) {
            Log.d("socket_closed", "socket_closed mAccount=" + mAccount);

            RobotParamInfo param = new RobotParamInfo();
            param.robotAccount = mAccount;
            param.result = "offline";
            StatusManager.getInstance().notifyObserver(param);

            e.printStackTrace();
        } finally {
            // This cleanup runs whatever ended the loop, so afterwards isClosed is true and
            // TcpManager stops reusing this thread.
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mWriter != null) {
                mWriter.close();
            }

            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void sendChannelMsg(BaseCommand c, boolean waitReply) {
        // Broadcasts through LocalNetManager instead of this socket, and registers the wait only
        // after sending.
        Log.d(TAG, "sendChannelMsg:" + c.toString());
        LocalNetManager.getInstance().sendChannelMsg(c.toString());

        if (waitReply) {
            WaitReplyQueue.getInstance().addTaskWaitTimeout(c);
        }

    }

    @Override
    public void sendInstantMsg(BaseCommand c, String account, boolean waitReply) {
        Log.d(TAG, "mWriter=" + mWriter + " mSocket.isConnected()=" + mSocket.isConnected()
                        + " !mSocket.isOutputShutdown()=" + !mSocket.isOutputShutdown());
        // If the socket is not connected or its output is shut down, nothing is written and no
        // wait is registered. PrintWriter does not throw on a failed write, so a send on a broken
        // connection still returns normally.
        if (mWriter != null && mSocket.isConnected() && !mSocket.isOutputShutdown()) {
            // The wait is registered before the command is written.
            if (waitReply) {
                WaitReplyQueue.getInstance().addTaskWaitTimeout(c);
            }
            mWriter.write(c.toString() + "|");
            mWriter.flush();
            Log.d(TAG, "sendInstantMsg =" + c.toString() + " send2account=" + account);
        }
    }
}
