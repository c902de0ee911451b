/*
 * Callback that passes a reply result and a list of strings, danceList.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import java.util.List;

public interface IGetDaceListener extends ISessionListener {
    void onResult(String result, List<String> danceList);
}
