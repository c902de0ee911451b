/*
 * Media list callback that delivers a result and a list of string maps, alongside the URL, NAME
 * and SIZE constants.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import java.util.List;
import java.util.Map;

public interface IGetMediaListener extends ISessionListener {

    String URL = "url";

    String NAME = "name";

    String SIZE = "size";

    void onResult(String result, List<Map<String, String>> media);
}
