/*
 * Builds a request_reset_robot message with no payload beyond what the base command supplies.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

public class ResetCommand extends BaseCommand {

	public ResetCommand(ISessionListener listener) {
		super("request_reset_robot", listener);
	}
}
