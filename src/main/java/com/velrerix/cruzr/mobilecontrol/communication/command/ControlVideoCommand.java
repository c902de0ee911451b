/*
 * Builds a request_control_video message asking the robot to start or stop its video stream.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

/** 
 * @ClassName: ControlVideoCommand
 * @Description: 控制机器人开启视频流或者关闭视频流
 */
public class ControlVideoCommand extends BaseCommand {
	public static final String START ="start";
	public static final String STOP ="stop";
	
	public ControlVideoCommand(ISessionListener iControlVideoListener, String action,long time) {
		super("request_control_video",iControlVideoListener);
		try {
			mChild.put("action", action);
			// Replaces the creation timestamp in content with the caller's time; mTimeStamp keeps
			// the creation time.
			mChild.put("timestamp", time);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
