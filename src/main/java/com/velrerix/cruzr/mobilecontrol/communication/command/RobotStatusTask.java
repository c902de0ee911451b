/*
 * Handles a robot status reply or push: exe fills a RobotParamInfo from the content, hands it to
 * StatusManager observers, then drops the matching waiting command. Because getCommand always
 * returns true and never assigns mCommand, Task.run sends no onResult callback for this task.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.CommonJsonReader;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotStatusTask extends Task {

	private String mCommandTitle;

	public RobotStatusTask(JSONObject root) {
		super(root);
	}

	@Override
	protected void exe() {
		RobotParamInfo info = new RobotParamInfo();
		try {
			mCommandTitle = mRoot.getString("title");

			//必要参数。必须有值，否则程序会抛异常
			info.robotAccount = mContent.getString("account");
			info.result = mContent.getString("result");

			//可选参数。可能有值也是可能没有值
			if(!mContent.isNull("locked_by")) {
				info.lockedBy = mContent.getString("locked_by");
			}

			if(!mContent.isNull("status")) {
				info.statusCode = mContent.getString("status");
			}

			//读取robot的其他公共参数，存入info对象中
			CommonJsonReader.readRobotCommParmInfo(mContent, info);

			// Observers are notified before the waiting command is removed; a missing account or
			// result throws above and skips both steps.
			StatusManager.getInstance().notifyObserver(info);
			remvoeTaskCheckTitle();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean getCommand() {
		try {
			if( !mContent.isNull("id")) {
				mId = mContent.getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//始终返回true，不依赖等待队列中的命令
		return true;
	}

	/**
	 * <p>只有当等待队列中对应的命令是状态查询命令时才移除这个任务</p>
	 */
	private void remvoeTaskCheckTitle() {
		try {
			// The broad catch also covers a waiting command whose title is null, so a failed
			// lookup never escapes exe.
			BaseCommand command = WaitReplyQueue.getInstance().getTask(mId);
			if (command != null && command.getTitle().equals("request_robot_status")) {
				removeTask(mId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
