/*
 * Stand-in for the cloud video SDK's RtcEngine (not served by any registry).
 * No camera, audio or socket is opened and no video flows: every call returns 0 (success) and is
 * logged and kept in getCalls(), in order. leaveChannel answers at once, on the caller's thread,
 * with the handler's onLeaveChannel. CreateRendererView gives a plain SurfaceView.
 * The other side of a call is played from outside: remoteUserJoined / remoteUserOffline report a
 * remote user joining or leaving the channel the engine has joined, through its handler (joined:
 * onUserJoined, then onFirstRemoteVideoDecoded; left: onUserOffline), on the caller's thread.
 */
package io.agora.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static final List<String> sCalls = new CopyOnWriteArrayList<>();
    /** the engine that has joined a channel and not left it */
    private static volatile RtcEngine sInChannel;

    private IRtcEngineEventHandler mHandler;
    private String mChannel;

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
        return called("enableVideo");
    }

    public int disableVideo() {
        return called("disableVideo");
    }

    public int setupLocalVideo(VideoCanvas local) {
        return called("setupLocalVideo");
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return called("setupRemoteVideo " + remote.uid);
    }

    public int startPreview() {
        return called("startPreview");
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return called("setEnableSpeakerphone " + enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        return called("muteLocalVideoStream " + muted);
    }

    public int muteLocalAudioStream(boolean muted) {
        return called("muteLocalAudioStream " + muted);
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return called("muteAllRemoteVideoStreams " + muted);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return called("muteAllRemoteAudioStreams " + muted);
    }

    public int switchCamera() {
        return called("switchCamera");
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        mChannel = channelName;
        sInChannel = this;
        return called("joinChannel " + channelName + " uid=" + optionalUid);
    }

    public int leaveChannel() {
        called("leaveChannel");
        if (sInChannel == this) {
            sInChannel = null;
        }
        if (mHandler != null) {
            mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    private static int called(String call) {
        Log.d(TAG, call);
        sCalls.add(call);
        return 0;
    }

    /** Every engine call so far, in order, e.g. "switchCamera", "joinChannel ROOM uid=N". */
    public static List<String> getCalls() {
        return sCalls;
    }

    /** The remote user uid joins the channel; false when no engine is in that channel. */
    public static boolean remoteUserJoined(String channel, int uid) {
        RtcEngine engine = sInChannel;
        Log.d(TAG, "remote user " + uid + " joins " + channel + (engine != null ? " (engine in " + engine.mChannel + ")" : " (no engine in a channel)"));
        if (engine == null || !channel.equals(engine.mChannel) || engine.mHandler == null) {
            return false;
        }
        engine.mHandler.onUserJoined(uid, 0);
        engine.mHandler.onFirstRemoteVideoDecoded(uid, 640, 480, 0);
        return true;
    }

    /** The remote user uid leaves the channel (reason 0: quit); false when no engine is in that channel. */
    public static boolean remoteUserOffline(String channel, int uid, int reason) {
        RtcEngine engine = sInChannel;
        Log.d(TAG, "remote user " + uid + " leaves " + channel + " reason=" + reason);
        if (engine == null || !channel.equals(engine.mChannel) || engine.mHandler == null) {
            return false;
        }
        engine.mHandler.onUserOffline(uid, reason);
        return true;
    }
}
