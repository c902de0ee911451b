package com.velrerix.cruzr.mobilecontrol.communication;

import java.util.UUID;

public class Utils {

    /**
     * A new random id: command ids, the account suffix and room names.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
