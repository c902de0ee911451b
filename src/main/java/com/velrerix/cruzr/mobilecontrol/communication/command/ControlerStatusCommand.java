/*
 * Builds the response_controler_status reply, which reports the result online and has no listener.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import org.json.JSONException;

/** 
*
* @ClassName: ControlerStatusCommand
* @Description: reply that the controller is online
*/
public class ControlerStatusCommand extends BaseCommand {
	
	public ControlerStatusCommand() {
		super("response_controler_status",null);
		try {	
			mChild.put("result","online");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	public void setID(String id) {
		// Replaces the generated UUID in both mID and content, so the reply carries the request's
		// id.
		mID = id;
		try {	
			mChild.put("id", mID);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
