/*
 * Wraps a language change as a request_other_apk_command whose child names the target package, the
 * business and the derived language and country strings.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.business.RobotStringUtils;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

public class LanguageCommand extends BaseCommand {

    /**
     * Routed to com.velrerix.settings as set_language; language and country both come from the
     * one language argument via RobotStringUtils.
     */
    public LanguageCommand(String language, ISessionListener listener) {
        super("request_other_apk_command", listener);
        // All four puts share one try, so a JSONException skips every key after the failing one;
        // the command is still built and the error is only logged.
        try {
            mChild.put("package_name", "com.velrerix.settings");
            mChild.put("business", "set_language");
            mChild.put("language", RobotStringUtils.getLanguageStr(language));
            mChild.put("country", RobotStringUtils.getCountryStr(language));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
