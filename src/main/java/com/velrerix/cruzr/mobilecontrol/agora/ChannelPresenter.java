/*
 * Runs one video call through the Agora RtcEngine and hands every layout change to an
 * IChannelView. create() must be called first: it builds the engine with this presenter as its
 * event handler, binds a local preview surface, and joins the channel only when the user is the
 * caller. An invited user joins later through setupChannel(). Engine callbacks that touch views
 * post their work to mHandler on the main looper. destroy() drops pending posts, leaves the
 * channel and sets isDestroy so that a late first-frame callback is ignored.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public class ChannelPresenter extends IRtcEngineEventHandler {
    private String TAG= "ChannelActivity";

    private Handler mHandler;
    private RtcEngine mRtcEngine;
    private IChannelView mChannelView;
    private Context mContext;
    private SurfaceView mLocalSurfaceView;
    private SurfaceView mRemoteSurfaceView;
    /**
     * True while the local surface sits in the small container; switchVideoWindow() flips it and
     * onFirstRemoteVideoDecoded() resets it to true.
     */
    private boolean mLocalVideoInSmall = true;
    private boolean mInvited = false;
    private String mInvitedChannel;
    /**
     * Set by enableVideo() and never cleared here; once set, the first decoded remote frame moves
     * the local view without the smooth animation.
     */
    private boolean mRecoveryVideoMode = false;
    private boolean isDestroy = false;

    public ChannelPresenter(IChannelView view, Context context, boolean isInvited, String invitedChannel){
        mContext = context;
        mChannelView = view;
        mInvited = isInvited;
        mInvitedChannel = invitedChannel;
        Log.d(TAG, "mInvitedChannel:"+mInvitedChannel+" mInvited="+mInvited+"create mChannelView="+mChannelView);
        // Built on the context's main looper, so runnables posted from engine callbacks run on the
        // UI thread.
        mHandler = new Handler(context.getMainLooper());
    }


    public void create(){
        setupRtcEngine();
        startVideo();
    }

    public void destroy(){
        // Removing pending posts first keeps queued layout work from running after the call has
        // ended.
        mHandler.removeCallbacksAndMessages(null);
        mRtcEngine.leaveChannel();
        isDestroy = true;
        Log.d(TAG, "destroy mChannelView=" + mChannelView);
    }

    /**
     * Shrinks the local view, immediately if enableVideo() was used and animated otherwise, then
     * puts a new renderer for uid in the big container and binds it to that uid. If
     * setupRemoteVideo returns a negative result, the binding is retried once after 500 ms and the
     * surface is invalidated to force a redraw.
     */
    @Override
    public synchronized void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        Log.d(TAG, "onFirstRemoteVideoDecoded: uid: " + uid+", width: "+width+", height: "+height+" mInvited:"+mInvited+" mRecoveryVideoMode="+mRecoveryVideoMode+" mChannelView="+mChannelView+ "isDestroy=" + isDestroy);
        // After destroy() this callback does nothing, so no view is created for a call that has
        // already ended.
        if(!isDestroy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mRecoveryVideoMode) {
                        mChannelView.changeLocalView2Small(mLocalSurfaceView);
                    }else {
                        mChannelView.smoothChangeLocalView2Small(mLocalSurfaceView);
                    }
                    mRemoteSurfaceView = RtcEngine.CreateRendererView(mContext.getApplicationContext());
                    mLocalVideoInSmall = true;
                    mChannelView.set2BigContainer(mRemoteSurfaceView);
                    mRtcEngine.enableVideo();
                    int result = mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteSurfaceView, 3, uid));

                    if (result < 0) {
                        // new Handler() binds to the main looper here, because this code already
                        // runs inside a runnable posted to mHandler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteSurfaceView, 3, uid));
                                mRemoteSurfaceView.invalidate();
                            }
                        }, 500);
                    }

                }
            });
        }
    }

    /**
     * Creates a renderer for the joining uid, orders it above other surfaces and binds it to that
     * uid, retrying the binding once after 500 ms on a negative result.
     */
    @Override
    public synchronized void onUserJoined(final int uid, int elapsed) {
        Log.d(TAG, "onUserJoined: uid: " + uid);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final SurfaceView remoteView = RtcEngine.CreateRendererView(mContext.getApplicationContext());
                remoteView.setZOrderOnTop(true);
                remoteView.setZOrderMediaOverlay(true);
                mRtcEngine.enableVideo();
                int result = mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, 3, uid));

                if (result < 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, 3, uid));
                            remoteView.invalidate();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Any remote user leaving ends the call view, whatever the uid or reason.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        Log.d(TAG, "onUserOffline: uid: " + uid);
        mChannelView.finished();
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        Log.d(TAG, "onLeaveChannel");
    }

    @Override
    public synchronized void onError(int err) {
        Log.d(TAG, "agora error:" + err);
    }

    /**
     * A lost connection ends the call view, while an interruption (next method) only logs.
     */
    @Override
    public void onConnectionLost() {
        Log.d(TAG, "onConnectionLost");
        mChannelView.finished();
        super.onConnectionLost();
    }

    @Override
    public void onConnectionInterrupted() {
        Log.d(TAG, "onConnectionInterrupted");
        super.onConnectionInterrupted();
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d(TAG, "onRejoinChannelSuccess");
        super.onRejoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
    }

    public void refuse() {

    }

    /**
     * Passes the two surfaces in an order chosen by mLocalVideoInSmall and then flips the flag, so
     * successive calls alternate the order; mRemoteSurfaceView stays null until the first remote
     * frame has been decoded.
     */
    public void switchVideoWindow(){
        if(mLocalVideoInSmall){
            mChannelView.switchSource2SmallContainer(mRemoteSurfaceView ,mLocalSurfaceView);
        }else{
            mChannelView.switchSource2SmallContainer( mLocalSurfaceView, mRemoteSurfaceView);
        }

        mLocalVideoInSmall = !mLocalVideoInSmall;
    }

    /**
     * Sets recovery mode for either value of enable, so the next first-frame callback uses the
     * non-animated layout change.
     */
    public void enableVideo(boolean enable){
        mRecoveryVideoMode = true;
        if(enable)
            mRtcEngine.enableVideo();
        else
            mRtcEngine.disableVideo();
    }

    public SurfaceView getRemoteSurface(){
        return mRemoteSurfaceView;
    }

    public SurfaceView getLocalSurface(){
        return mLocalSurfaceView;
    }

    /**
     * Applies one mute flag to the local stream and to all remote streams, for both audio and
     * video; startVideo() calls it with false.
     */
    private void muteVideoAudio(boolean mute){
        // local
        mRtcEngine.muteLocalVideoStream(mute);
        mRtcEngine.muteLocalAudioStream(mute);

        // remote
        mRtcEngine.muteAllRemoteVideoStreams(mute);
        mRtcEngine.muteAllRemoteAudioStreams(mute);
    }

    /**
     * Registers this presenter as the engine's event handler, so the overridden callbacks above
     * receive the engine's events.
     */
    private void setupRtcEngine() {
        try {
            mRtcEngine = RtcEngine.create(mContext.getApplicationContext(), "YOUR_AGORA_APP_ID", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRtcEngine.enableVideo();
        Log.d(TAG, "setupRtcEngine");
    }

    /**
     * The order matters. The local view is bound and previewing before any join, and all streams
     * are unmuted before setupChannel(), so media flows as soon as the channel is joined.
     */
    private void startVideo(){

        createLocalView2LocalViewContainer();

        mRtcEngine.enableVideo();
        mRtcEngine.setEnableSpeakerphone(true);
        muteVideoAudio(false);

        Log.d(TAG, "startVideo mInvited=" + mInvited);
        // 如果自己是呼叫方则加入频道
        if(!mInvited) {
            setupChannel();
        }
    }

    /**
     * Creates the local renderer, binds it to the engine, hands it to the view's local container
     * and starts the preview. mLocalSurfaceView is the surface that the first-frame and switch
     * calls move later.
     */
    private void createLocalView2LocalViewContainer(){
        mLocalSurfaceView = RtcEngine.CreateRendererView(mContext.getApplicationContext());
        mRtcEngine.enableVideo();
        VideoCanvas videoCanvas = new VideoCanvas(mLocalSurfaceView);
        mRtcEngine.setupLocalVideo(videoCanvas);

        mChannelView.set2LocalViewContainer(mLocalSurfaceView);
        mRtcEngine.startPreview();
    }

    /**
     * Builds a token with DynamicKey4 from the current time in whole seconds, a random nonce in
     * [0, Integer.MAX_VALUE) and AgoraEventHandle.sUid. It then joins mInvitedChannel with that
     * same uid. If key generation throws, the error is printed and joinChannel still runs with a
     * null token.
     */
    public void setupChannel(){

        int timestamp  = (int)(System.currentTimeMillis() / 1000);

        String token = null;
        Log.d(TAG, "setup channel uid:"+AgoraEventHandle.sUid);
        try {
            token = DynamicKey4.generateMediaChannelKey("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", mInvitedChannel, timestamp, new Random().nextInt(Integer.MAX_VALUE), AgoraEventHandle.sUid, Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRtcEngine.joinChannel(token, mInvitedChannel, "" , AgoraEventHandle.sUid );
    }

    /**
     * Does nothing until setupRtcEngine() has produced an engine.
     */
    public void toggleCamera() {
        if(mRtcEngine != null)
            mRtcEngine.switchCamera();
    }

    public void muteRemoteVoice(boolean isChecked) {
        mRtcEngine.muteAllRemoteAudioStreams(isChecked);
    }

    /**
     * Mutes only the outgoing audio and video; remote streams keep their current mute state.
     */
    public void muteLocalMedia() {
        mRtcEngine.muteLocalAudioStream(true);
        mRtcEngine.muteLocalVideoStream(true);
    }

}
