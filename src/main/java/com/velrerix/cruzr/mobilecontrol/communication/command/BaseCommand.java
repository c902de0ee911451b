/*
 * Holds the JSON message shared by every outgoing command: a root with a title and a content
 * object. It also keeps the bookkeeping a sender needs, namely the id, times, adapter and task
 * Runnable. Subclass constructors call super first and then add their fields to mChild, which
 * already sits inside mRoot, so toString returns the complete message. Replies and failures reach
 * the caller through the forwarding methods, which do nothing when no listener was given.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.communication.Utils;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ICommunicationAdapter;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCommand {
	/** command title*/
    protected String mTitle;
    /** command root*/
    protected JSONObject mRoot;
    /** command id*/
    protected String mID;
    /** command generate time*/
    protected long mTimeStamp;  
    /** user account*/
    protected String mAccount;  
    /** company name*/
    protected String mCompanyName;
    /** session listener*/
    protected ISessionListener mSessionListener;
    /** record task time*/
    protected long mExeTime;      
    /** record task time*/
    protected long mDeadlineTime;      
    /** task's code*/
    protected Runnable mRunnable;      
    /** command adapter*/
    protected ICommunicationAdapter mAdapter;
    /** command content*/
    protected JSONObject mChild;

	/**
	 * Builds {"title": title, "content": {timestamp, id, account, room_no}} with a fresh UUID and
	 * the creation time in milliseconds.
	 */
	public BaseCommand(String title, ISessionListener sessionListener){ 
        mTitle=title;
        mRoot= new JSONObject();        
        mID = Utils.getUUID();
        mTimeStamp = System.currentTimeMillis();
        // The account and room number are read from preferences once, when the command is built,
        // with a default for each when unset.
        mAccount = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("account", "DEFAULT_ACCOUNT");
        mCompanyName = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "UBTECH");
        mSessionListener=sessionListener;
        try {
        	mRoot.put("title", title);
        	mChild= new JSONObject();
			mChild.put("timestamp", mTimeStamp);
			mChild.put("id", mID);	
			mChild.put("account",mAccount);
			mChild.put("room_no", mCompanyName);
			// mChild is attached by reference, so later puts by subclasses still show up in the
			// root.
			mRoot.put("content", mChild);
		} catch (JSONException e) {			
			e.printStackTrace();
		} 
	}		
	
    public void setCommunicationAdapter(ICommunicationAdapter adapter) {
        mAdapter=adapter;
    }
    
    public String getId() {
    	return mID;
    }
    
    public String getCompanyName() {
    	return mCompanyName;
    }
    
    
    /**
     * Each callback below forwards only when a listener exists; ControlerStatusCommand passes
     * null, so the callbacks do nothing there.
     */
    public void onTimeout() {
    	if(mSessionListener!=null)
    		mSessionListener.onTimeout();
    }
    
    public void onCancel() {
    	if(mSessionListener!=null)
    		mSessionListener.onCancel();	
    }
    
    public void onResult(String result) {
    	if(mSessionListener!=null)
    		mSessionListener.onResult(result);
    }
    
    public void onInvalidDataFormat() {
    	if(mSessionListener!=null)
    		mSessionListener.onInvalidDataFormat();
    }
    
    public void onSendError(int errorCode) {
    	if(mSessionListener!=null)
    		mSessionListener.onSendError(errorCode);
    }   
    
    public ISessionListener getSessionListener() {
    	return mSessionListener;
    }
    
    public void setRunnable(Runnable run) {
    	mRunnable=run;
    }
    
    public Runnable getRunnable() {
    	return mRunnable;
    }
    
    /**
     * Times are only stored here; BehaviorCommand derives its deadline from the number of actions.
     */
    public void setExeTime(long time) {
    	mExeTime=time;
    }
    
    public void setDeadlineTime(long time) {
    	mDeadlineTime=time;
    }
    
    public long getDeadlineTime() {
    	return mDeadlineTime;
    }

    public long getExeTime() {
    	return mExeTime;
    }

	public String getTitle() {
		return mTitle;
	}
    
    public String getAccount() {
    	return mAccount;
    }
    
    @Override
    public String toString() {
    	// Serializes mRoot, including every field added after construction.
    	return mRoot.toString();
    }
}
