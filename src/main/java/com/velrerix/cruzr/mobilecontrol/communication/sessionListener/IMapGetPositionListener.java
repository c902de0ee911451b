/*
 * Position query callback that gives a result together with a MapInfo.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import com.velrerix.cruzr.mobilecontrol.communication.command.MapInfo;

public interface IMapGetPositionListener extends ISessionListener {
    void onResult(String result, MapInfo mapInfo);
}
