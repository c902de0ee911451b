/*
 * Builds a request_robot_exercise message carrying a turn speed as v_right and a forward speed as
 * v_up. The speeds are either given directly or derived from a named action and speed.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

import org.json.JSONException;

/** 
 * @ClassName: ExerciseCommand
 * @Description: 执行r_v和up_v旋转，移动命令
 */
public class ExerciseCommand extends BaseCommand {
	public static final String ACTION_MOVE_FORWARD = "move_forward";
	public static final String ACTION_TURN_LEFT = "turn_left";
	public static final String ACTION_TURN_RIGHT = "turn_right";
	
	/**
	 * Preset speeds for the action constructor; the same value goes to v_up or, signed, to
	 * v_right.
	 */
	public static final double LOW = 0.2;
	public static final double MIDDLE = 0.4;
	public static final double HEIGHT = 0.6;
	
	/**
	 * 
	 * @param r_v 绕自身中心转动速度，正为顺时针，负为逆时针
	 * @param up_v 移动速度
	 */
	public ExerciseCommand(ISessionListener sessionListener, double r_v, double up_v) {
		super("request_robot_exercise",sessionListener);
		try {			
			mChild.put("v_right", r_v);
			mChild.put("v_up", up_v);
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
	}
	
	public ExerciseCommand(ISessionListener sessionListener,String action,double speed) {
		super("request_robot_exercise",sessionListener);
		double r_v = 0;
		double up_v = 0;
		// Example: TURN_LEFT with MIDDLE gives v_right -0.4 and v_up 0; an unknown or null action
		// sends both as 0.
		if(ACTION_MOVE_FORWARD.equals(action)) {
			up_v = speed;
		} else if(ACTION_TURN_LEFT.equals(action)) {
			r_v = -speed;
		} else if(ACTION_TURN_RIGHT.equals(action)) {
			r_v = speed;
		}
		
		try {			
			mChild.put("v_right", r_v);
			mChild.put("v_up", up_v);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
