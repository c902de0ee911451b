/*
 * Stand-in for the cloud video SDK's RtcEngine (not served by any registry).
 * No camera, audio or socket is opened and no video flows: every call returns 0 (success).
 * leaveChannel answers at once, on the caller's thread, with the handler's onLeaveChannel.
 * CreateRendererView gives a plain SurfaceView.
 */
package io.agora.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static final String TAG = "RtcEngine";

    private IRtcEngineEventHandler mHandler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        Log.d(TAG, "joinChannel " + channelName + " uid=" + optionalUid);
        return 0;
    }

    public int leaveChannel() {
        Log.d(TAG, "leaveChannel");
        if (mHandler != null) {
            mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }
}
