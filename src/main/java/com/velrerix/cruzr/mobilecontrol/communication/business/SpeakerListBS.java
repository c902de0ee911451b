/*
 * Sets the robot's speaker voice through the list flow of CommonListBS. It supplies a
 * SetSpeakerCommand for the chosen key and, on refresh, shows the speaker's name and saves the key
 * in the device bean.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.SetSpeakerCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;

public class SpeakerListBS extends CommonListBS {

	public SpeakerListBS (Context context, RobotDeviceBean robotDeviceBean,IQSettingView qSettingView) {
	    super(context, robotDeviceBean,qSettingView);
      }

	@Override
	protected BaseCommand getCommand(String speaker, ISessionListener iSessionListener) {
		return new SetSpeakerCommand(speaker,iSessionListener);
	}

	/**
	 * name is the text shown in the view. speaker is the key kept as currSpeaker.
	 */
	@Override
	protected void refreshUI(String name, String speaker) {
		// The bean and the view are updated together, so the saved speaker matches the label
		// shown.
		qSettingView.setSpeakerName(name);
		robotDeviceBean.currSpeaker = speaker;
	}
}
