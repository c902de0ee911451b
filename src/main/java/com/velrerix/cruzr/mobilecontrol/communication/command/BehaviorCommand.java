/*
 * Builds a request_play_behavior message from an EmotionInfo: the action ids as a list, the speech
 * text with its delay, a face id and a fixed green LED color.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * @ClassName: BehaviorCommand
 * @Description: 演示软件演示执行动作命令
 */
public class BehaviorCommand extends BaseCommand {
	public static final String ACTION_STOP = "stop";
    public static final String ACTION_STOP_ONLY = "stop_only";


	public static final int LED_COLOR_RED = 1;
	public static final int LED_COLOR_ORANGE = 2;
	public static final int LED_COLOR_GREEN = 3;
	public static final int LED_COLOR_BLAZER = 4;
	public static final int LED_COLOR_BLUE = 5;
	public static final int LED_COLOR_VIOLET = 6;
	public static final int LED_COLOR_WHITE = 7;
	
	public BehaviorCommand(ISessionListener sessionListener, EmotionInfo emotionInfo) {
		super("request_play_behavior",sessionListener);
		try {
			JSONArray behaviors = new JSONArray();
			// With null action ids, an empty action_list is still sent.
			if (emotionInfo.getActionId() != null) {
				for (int i = 0; i < emotionInfo.getActionId().length; i++) {
					behaviors.put(emotionInfo.getActionId()[i]);
				}
				
				// The deadline is in milliseconds: 30 s plus 10 s for each extra action, so 3
				// actions give 2*10000+30000 = 50000. A null id array leaves the deadline unset.
				long deadlineTime = (emotionInfo.getActionId().length - 1)*10*1000 + 30*1000;
				setDeadlineTime(deadlineTime);
			}
			mChild.put("action_list", behaviors);
			mChild.put("txt",emotionInfo.getTtsTxt());
			mChild.put("txt_dely_time", emotionInfo.getDelayTime()*1000);
			mChild.put("face", emotionInfo.getFaceId());
			mChild.put("led_color", LED_COLOR_GREEN);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
}
