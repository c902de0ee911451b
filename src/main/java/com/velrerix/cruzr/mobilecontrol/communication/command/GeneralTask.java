/*
 * Task whose exe() does nothing, so it adds no handling beyond what Task itself does.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import org.json.JSONObject;

public class GeneralTask extends Task {

    public GeneralTask(JSONObject root) {
        super(root);
    }

    @Override
    protected void exe() {
    }
}
