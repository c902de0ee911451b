/*
 * Turns the reply to a connect request into a RobotParamInfo and hands it to the IConnectListener
 * of the matching command, whatever the result.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.CommonJsonReader;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ConnectTask
 * @Description: handles the robot's reply to a connect request
 */
public class ConnectTask extends Task {
	public ConnectTask(JSONObject root) {
		super(root);
	}

	@Override
	protected void exe() {
		try {

			IConnectListener connectListener=(IConnectListener) mCommand.getSessionListener();
			
			RobotParamInfo paramInfo = new RobotParamInfo();
			
			paramInfo.result = mResult;

			if("success".equals(mResult)) {

				// On success, CommonJsonReader reads the robot parameters into paramInfo.
				CommonJsonReader.readRobotCommParmInfo(mContent, paramInfo);
				
				connectListener.onResult(paramInfo);
			} else {
				// On failure, locked_by, status and inner_error_detail are copied only when
				// present and not JSON null; absent ones keep RobotParamInfo's defaults.
				if (!mContent.isNull("locked_by")) {
					paramInfo.lockedBy = mContent.getString("locked_by");
				}

				if (!mContent.isNull("status")) {
					paramInfo.statusCode = mContent.getString("status");
				}

				if (!mContent.isNull("inner_error_detail")) {
					paramInfo.errorDetail = mContent.getString("inner_error_detail");
				}

				if (!mContent.isNull("status")) {
					paramInfo.statusCode = mContent.getString("status");
				}

				connectListener.onResult(paramInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error reports invalid data through the command instead of calling onResult.
			mCommand.onInvalidDataFormat();
		} 
	}
}
