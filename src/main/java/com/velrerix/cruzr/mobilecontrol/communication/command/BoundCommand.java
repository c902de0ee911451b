/*
 * Builds a request_bound_robot message whose content carries the given code under pwd; the bind
 * listener receives the reply.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBoundListener;

import org.json.JSONException;

/** 
 * @ClassName: BoundCommand
 * @Description: 请求绑定命令
 */
public class BoundCommand extends BaseCommand {

	public BoundCommand(IBoundListener iBoundListener, String code) {
		super("request_bound_robot",iBoundListener);
		try {
			mChild.put("pwd", code);					
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
	}
	
}
