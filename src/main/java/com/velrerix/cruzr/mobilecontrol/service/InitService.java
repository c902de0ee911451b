/*
 * Runs the app's background setup: on creation it initializes the Processor, logs in through
 * AgoraManager, obtains the MsgManager instance and starts StatusManager's robot status requests
 * one by one, and on destruction it stops those requests. Binding is not offered, since onBind
 * returns null.
 */
package com.velrerix.cruzr.mobilecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;

public class InitService extends Service {

	private static final String TAG = "wan_net";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "InitService oncreate");
		Processor.getInstance().init();
		AgoraManager.getInstance().login();
		// The returned instance is discarded; the call is kept only for its effect of obtaining
		// the singleton alongside the other setup steps.
		MsgManager.getInstance();
		StatusManager.getInstance().requestRobotStatusOneByOne();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "InitService onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate's setup again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the status requests started in onCreate before the superclass tears the service
		// down.
		StatusManager.getInstance().stopRequestRobotStatus();
		super.onDestroy();
	}
}
