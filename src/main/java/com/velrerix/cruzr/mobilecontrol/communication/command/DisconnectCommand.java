/*
 * Builds a request_disconnect_robot message with only the common content, sent with the given
 * listener for its reply.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

/** 
 * @ClassName: DisconnectCommand
 * @Description: 断开连接
 */
public class DisconnectCommand extends BaseCommand {

	public DisconnectCommand(ISessionListener sessionListener) {
		super("request_disconnect_robot",sessionListener);
	}
	
}
