/*
 * Copies robot details from a parsed JSON message into a RobotParamInfo, and turns the message's
 * speaker array into a list of name/value maps. readRobotCommParmInfo calls getSpeakerList for the
 * speaker field, so a malformed speaker array is only logged there and the rest of the read goes
 * on.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonReader {

    /**
     * The account key is mandatory, and its absence throws JSONException to the caller. Name,
     * current speaker and volume are optional: a missing name gives null, and the other two give
     * an empty string.
     */
    public static void readRobotCommParmInfo(JSONObject jsonObject, RobotParamInfo info) throws JSONException {
        info.robotAccount = jsonObject.getString(Constants.ACCOUNT);
        info.robotName = (String) jsonObject.opt(Constants.NAME);
        info.currSpeaker = jsonObject.optString(Constants.CUR_SPEAKER);
        info.currVolume = jsonObject.optString(Constants.CUR_VOLUME);
        info.speakerList = getSpeakerList(jsonObject);

        // The five fields below are read only when hand_motion is present and not JSON null, and
        // then each of them is mandatory. parseBoolean yields true only for the text true, in any
        // case.
        if(!jsonObject.isNull("hand_motion")){
            info.handState = Boolean.parseBoolean(jsonObject.getString("hand_motion"));
            info.chassissState = Boolean.parseBoolean(jsonObject.getString("chassic_motion"));
            info.hasBattery = jsonObject.getString("battery");
            info.systemVersion = jsonObject.getString("system_version");
            info.robotLanguage = jsonObject.getString("language");
            info.country = jsonObject.getString("country");
        }
    }

    /**
     * Returns null when speaker_list is absent or JSON null, and an empty list for an empty array.
     * A bad entry ends the loop, but the maps added before it are kept.
     */
    public static List<Map<String, String>> getSpeakerList(JSONObject jsonObject) {
        List<Map<String, String>> list = null;
        if (!jsonObject.isNull(Constants.SPEAKER_LIST)) {
            list = new ArrayList<>();
            try {
                JSONArray array = jsonObject.getJSONArray(Constants.SPEAKER_LIST);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    String value = obj.getString(Constants.VALUE);
                    String name;
                    // An entry without a name uses its value as its name, so an entry holding only
                    // value x becomes name x, value x.
                    if(!obj.isNull(Constants.NAME)) {
                        name = obj.getString(Constants.NAME);
                    } else {
                        name = value;
                    }
                    map.put(Constants.NAME, name);
                    map.put(Constants.VALUE, value);
                    list.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
