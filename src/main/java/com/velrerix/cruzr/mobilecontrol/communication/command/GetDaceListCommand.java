/*
 * Sends a request_dance_list command with nothing added to its child payload; the IGetDaceListener
 * is given to BaseCommand.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetDaceListener;

public class GetDaceListCommand extends BaseCommand {

    public GetDaceListCommand(IGetDaceListener listener) {
        super("request_dance_list", listener);
    }
}
