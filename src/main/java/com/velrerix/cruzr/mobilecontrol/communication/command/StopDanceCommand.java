/*
 * Builds a request_stop_dance message that carries no payload of its own, only the title and
 * listener.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

public class StopDanceCommand extends BaseCommand {

	public StopDanceCommand(ISessionListener listener) {
		super("request_stop_dance", listener);
	}
}
