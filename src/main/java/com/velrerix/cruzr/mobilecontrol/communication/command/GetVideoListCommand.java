/*
 * Sends a request_video_list command with nothing added to its child payload, reporting to an
 * IGetMediaListener.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetMediaListener;

public class GetVideoListCommand extends BaseCommand {

    public GetVideoListCommand(IGetMediaListener listener) {
        super("request_video_list", listener);
    }

}
