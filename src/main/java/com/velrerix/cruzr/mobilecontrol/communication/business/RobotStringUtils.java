/*
 * Maps speaker and language keys to string resource ids, splits and joins codes of the form
 * language_country, and picks the speaker group that holds a given speaker. The arrays are shared
 * static constants, so a caller that gets one back must not modify it.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.R;

import java.util.HashMap;
import java.util.Map;

public class RobotStringUtils {

	
	private static final String SPEAKER1 = "ybxf1";
	private static final String SPEAKER2 = "xiaoyan";
	private static final String SPEAKER3 = "xiaofeng";
	private static final String SPEAKER4 = "Samantha";
	
	public static final String ZH_CN = "zh_CN";
	public static final String ZH_TW = "zh_TW";
	public static final String EN_US = "en_US";
	
	public static final String[] LANGUAGE_LIST = {
		ZH_CN,
		ZH_TW,
		EN_US
	};
	
	public static final String[] SPEAKER_LIST_ZH = {
		SPEAKER1,
		SPEAKER2,
		SPEAKER3
	};
	
	
	public static final String[] SPEAKER_LIST_EN = {
		SPEAKER4
	}; 
	
    private static Map<String,Integer> strMap = new HashMap<String,Integer>();
    static{
    	strMap.put(SPEAKER1, R.string.speaker_1);
    	strMap.put(SPEAKER2, R.string.speaker_2);
    	strMap.put(SPEAKER3, R.string.speaker_3);
    	strMap.put(SPEAKER4, R.string.speaker_4);
    	strMap.put(ZH_CN, R.string.simplified_chinese);
    	strMap.put(ZH_TW, R.string.chinese_traditional);
    	strMap.put(EN_US, R.string.english);
    }
    
    /**
     * Returns -1 for any key not in strMap, including null.
     */
    public static int getStringId(String key){
    	if(strMap.containsKey(key)){
    		return strMap.get(key);
    	}
    	return -1;
    }
    
    public static String getLanguageStr(String language_country){
    	// The input must contain '_': "zh_CN" gives "zh", while a string without it makes indexOf
    	// return -1 and substring throw.
    	return language_country.substring(0, language_country.indexOf("_"));
    }
    
    public static String getCountryStr(String language_country){
    	// "en_US" gives "US"; without '_' the start index is 0 and the whole string comes back.
    	return language_country.substring(language_country.indexOf("_")+1, language_country.length());
    }
    
    public static String getLanguageCountry(String language,String country){
    	String languageCountry = language;
    	// ("zh", "CN") gives "zh_CN"; a value that already has '_', or null, is returned as it is.
    	if(null != language && !language.contains("_")){
    		languageCountry = language + "_" + country;
    	}
    	return languageCountry;
    }
    
    public static String[] getSpeakerList(String currSpeaker){
    	String[] speakerList = null;
    	// The English list is checked first; an unknown or null speaker logs an error and yields
    	// null.
    	if(isContainStr(currSpeaker,SPEAKER_LIST_EN)){
    		speakerList = SPEAKER_LIST_EN;
    	}else if(isContainStr(currSpeaker,SPEAKER_LIST_ZH)){
    		speakerList = SPEAKER_LIST_ZH;
    	}else {
    		Log.e("command", "get speaker list fail currSpeaker="+currSpeaker);
		}
    	return speakerList;
    }

	private static boolean isContainStr(String spk,String[] speakerList){
		for (int i=0 ; i< speakerList.length ; i++){
			if(speakerList[i].equals(spk)) return true;
		}
		return false;
	}
    
}
