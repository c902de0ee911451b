/*
 * Builds a request_connect_robot message with only the common content; the listener given to
 * BaseCommand later receives the robot's reply.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;

/** 
*
* @ClassName: ConnectCommand
* @Description: request to connect the robot
*/
public class ConnectCommand extends BaseCommand {
	private IConnectListener mIConnectListener;
	
	public ConnectCommand(IConnectListener iConnectListener) {
		super("request_connect_robot",iConnectListener);
		this.mIConnectListener=iConnectListener;	
	}
}
