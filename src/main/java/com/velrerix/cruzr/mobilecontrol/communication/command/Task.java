/*
 * Base for handling one incoming robot message: the constructor pulls out the content object, and
 * run passes three gates in order before calling the subclass exe. getCommand finds and removes
 * the waiting command with the same id. getValue then reads timestamp, id, account and the
 * optional result, and isBounded requires the account to be stored locally. Only after exe does
 * the waiting command get onResult with the parsed result.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人返回的信息
 * 
 */
public abstract class Task implements Runnable {

	protected JSONObject mRoot;
	protected JSONObject mContent;
	private long mTimestamp;

	protected String mResult;
	protected String mId;
	protected String mAccount;

	protected ICommunicationAdapter mCommunicationAdapter;

	protected BaseCommand mCommand;

	public Task(JSONObject root) {
		mRoot = root;

		try {
			// Any failure, including a missing content key, is caught and leaves mContent null.
			mContent = mRoot.getJSONObject("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		// The && order matters: getValue can report onInvalidDataFormat only because getCommand
		// has already set mCommand, and isBounded needs the account that getValue read.
		if (getCommand() && getValue() && isBounded()) {
			// call子类的exe()
			exe();
			if (null != mCommand) {
				mCommand.onResult(mResult);
			}
		}
	}

	/**
	 * 从待响应的任务列表中查找当前命令对应的任务
	 */
	protected boolean getCommand() {
		boolean result = false;
		try {
			mId = mContent.getString("id");
			mCommand = WaitReplyQueue.getInstance().getTask(mId);

			removeTask(mId);
			if (null != mCommand) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected boolean isBounded() {
		Log.d("test_tag","mAccount isBounded="+RobotBeanDao.getInstance().isExist(mAccount));
		return RobotBeanDao.getInstance().isExist(mAccount);
	}

	protected void removeTask(String id) {
		WaitReplyQueue.getInstance().removeTask(id);
	}

	protected abstract void exe();

	private boolean getValue() {
		boolean result = true;

		try {
			mTimestamp = mContent.getLong("timestamp");
			mId = mContent.getString("id");
			mAccount = mContent.getString("account");

			if (!mContent.isNull("result")) {
				mResult = mContent.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;

			if (null != mCommand) {
				mCommand.onInvalidDataFormat();
			}
		}

		return result;
	}

	public void setCommunicationAdapter(ICommunicationAdapter communicationAdapter) {
		mCommunicationAdapter = communicationAdapter;
	}

	public ICommunicationAdapter getCommunicationAdapter() {
		return mCommunicationAdapter;
	}
}
