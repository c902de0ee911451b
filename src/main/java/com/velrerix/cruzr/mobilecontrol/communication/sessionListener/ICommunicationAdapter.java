/*
 * Sending contract: sendInstantMsg targets one account, sendChannelMsg broadcasts, and waitReply
 * asks for a reply wait.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;

public interface ICommunicationAdapter {

    void sendInstantMsg(BaseCommand c, String account, boolean waitReply);

    void sendChannelMsg(BaseCommand c, boolean waitReply);
}
