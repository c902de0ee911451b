/*
 * Builds a request_robot_status message. When given a robot account, it turns send errors and
 * timeouts into RobotParamInfo results (fail_send_error, fail_timeout) and pushes them to
 * StatusManager observers, so status screens hear of failures as well as replies.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

public class RobotStatusCommand extends BaseCommand {

	private String mRobotAccount;

	/**
	 * Without an account no listener is attached; a timeout still notifies observers, but with a
	 * null robotAccount.
	 */
	public RobotStatusCommand() {
		super("request_robot_status", null);
	}

	public RobotStatusCommand(final String robotAccount) {

		super("request_robot_status", new ISessionListener() {
			
			@Override
			public void onTimeout() {
				
			}
			
			@Override
			public void onSendError(int errorCode) {
				RobotParamInfo info = new RobotParamInfo();
				info.robotAccount = robotAccount;
				info.result = "fail_send_error";
				
				StatusManager.getInstance().notifyObserver(info);
			}
			
			@Override
			public void onResult(String result) {

			}

			@Override
			public void onInvalidDataFormat() {

			}

			@Override
			public void onCancel() {

			}
		});

		mRobotAccount = robotAccount;
	}

	@Override
	public void onTimeout() {
		RobotParamInfo info = new RobotParamInfo();
		info.robotAccount = mRobotAccount;
		info.result = "fail_timeout";
		
		StatusManager.getInstance().notifyObserver(info);
	}
}
