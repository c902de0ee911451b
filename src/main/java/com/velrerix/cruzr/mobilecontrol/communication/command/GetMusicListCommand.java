/*
 * Sends a request_music_list command with nothing added to its child payload, reporting to an
 * IGetMediaListener.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetMediaListener;

public class GetMusicListCommand extends BaseCommand {

    public GetMusicListCommand(IGetMediaListener listener) {
        super("request_music_list", listener);
    }
}
