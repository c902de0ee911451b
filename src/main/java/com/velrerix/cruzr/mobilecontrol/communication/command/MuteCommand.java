/*
 * Builds a request_other_apk_command for the settings package that either mutes or unmutes, chosen
 * by the boolean.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class MuteCommand extends BaseCommand {

    public MuteCommand(boolean mute, ISessionListener listener) {
        super("request_other_apk_command", listener);
        try {
            // true sends "mute", false "un_mute", both to com.velrerix.settings.
            mChild.put("business", mute == true ? "mute" : "un_mute");
            mChild.put("package_name", "com.velrerix.settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
