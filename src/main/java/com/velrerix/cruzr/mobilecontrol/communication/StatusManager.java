/*
 * Keeps robot status fresh by sending status-request commands through MsgManager, and passes
 * status results to registered observers. One shared instance holds the observer list and a flag
 * that governs a polling thread. requestRobotStatusOneByOne starts polling, stopRequestRobotStatus
 * ends it after the current sleep, and requestRobotStatusOnce sends a single round. The observer
 * list and notification share one class-wide lock, so a registration call waits while a
 * notification is running.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.RobotStatusCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusSubject;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态管理
 */
public class StatusManager implements IRobotStatusSubject{
    private static volatile StatusManager sManager;
    /**
     * Cleared by stopRequestRobotStatus and set again by each new polling start; the poll loop
     * reads it on every pass.
     */
    private volatile boolean mRunning = true;
    /** The polling thread now running; an older one still asleep ends when it wakes. */
    private volatile Thread mPollThread;

    private List<IRobotStatusObserver> mObserverList;

    private StatusManager() {
        mObserverList = new ArrayList<IRobotStatusObserver>();
    }

    public static StatusManager getInstance() {
        if(sManager == null) {
            synchronized (StatusManager.class) {
                if(sManager == null) {
                    sManager = new StatusManager();
                }
            }
        }

        return sManager;
    }

    @Override
    public void registerObserver(IRobotStatusObserver observer) {
        synchronized (StatusManager.class) {
            mObserverList.add(observer);
        }
    }

    @Override
    public void unRegisterObserver(IRobotStatusObserver observer) {
        synchronized (StatusManager.class) {
            mObserverList.remove(observer);
        }
    }

    @Override
    public void notifyObserver(RobotParamInfo robotParamInfo) {
        // Each observer's update runs while the class lock is held, so a slow observer delays
        // registration calls from other threads.
        synchronized (StatusManager.class) {
            int len = mObserverList.size();

            for(int i = 0; i < len; i++) {
                IRobotStatusObserver observer = mObserverList.get(i);

                observer.update(robotParamInfo);
            }
        }
    }


    private void requestRobotStatus() {
        RobotStatusCommand c = new RobotStatusCommand();
        MsgManager.getInstance().sendChannelMsg(c, false);
    }

    public void stopRequestRobotStatus() {
        mRunning = false;
    }

    public void requestRobotStatusOneByOne() {
        mRunning = true;
       mPollThread = new Thread() {
           @Override
           public void run() {
               // Exits when polling is stopped or when a later start has put a newer thread in
               // mPollThread, so after a restart the old loop quits once it wakes.
               while(mRunning && mPollThread == this) {
                   // The interval is chosen again on each pass: 30 s by default, 5 s while
                   // MsgManager reports a local network, so a network switch takes effect after
                   // the current sleep.
                   long delyTime = 30 * 1000;

                   if(MsgManager.getInstance().isLocalNet()) {
                       delyTime = 5 * 1000;
                   }

                   requestRobotStatus();

                   try {
                       sleep(delyTime);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
           }
       };
       mPollThread.start();
    }

    public void requestRobotStatusOnce() {
        // Sends one channel request only on the local network, then on either network one instant
        // request addressed to each robot stored in RobotBeanDao.
        if(MsgManager.getInstance().isLocalNet()) {
            requestRobotStatus();
        }

        List<RobotDeviceBean> list = RobotBeanDao.getInstance().queryForAll();

        if(list != null) {
            int len = list.size();
            for(int i = 0; i < len;i++) {
                RobotStatusCommand c = new RobotStatusCommand(list.get(i).robotAccount);
                MsgManager.getInstance().sendInstantMsg(c, list.get(i).robotAccount, true);
            }
        }
    }
}
