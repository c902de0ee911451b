/*
 * Manual test screen that sends remote-control commands to one robot, whose name is typed into an
 * EditText prefilled with ROBOT_NAME. Each public handler builds one BaseCommand subclass around a
 * listener field and hands it to the MsgManager instance, most of them with the current name text.
 * Replies come back through those listeners, which either log under the tag "wan_net" or do
 * nothing. bound, unbound and the two ...InLocalNet handlers switch the manager's network mode
 * before sending; every other handler sends under whatever mode the manager holds from earlier
 * calls.
 */
package com.velrerix.cruzr.mobilecontrol.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Utils;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.BatteryCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.BoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.DisconnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.ExerciseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.EyeControlCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.FaceCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetDaceListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetMusicListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.GetVideoListCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapGetPositionCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapInfo;
import com.velrerix.cruzr.mobilecontrol.communication.command.MonitorCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.MotionCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayDanceCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayMusicCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PlayVideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PowerControlCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.ResetCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.RobotStatusCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.StopDanceCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.TTSCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.UnBoundCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.VideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBatteryListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBoundListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IEyeControlListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetDaceListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IGetMediaListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapGetPositionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMotionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IPlayMediaListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestActivity extends Activity {
    /**
     * Target field. Every handler that sends by name reads its text at click time, so editing it
     * sends the next command to another robot without restarting the activity.
     */
    private EditText name;


    /**
     * Used only to prefill the field in onCreate. Sends follow the field's text, so changing this
     * constant changes only the starting value.
     */
    private static final String ROBOT_NAME = "Cruzr.01.94a1a2385e84";
    /**
     * Shared callback for the commands whose reply carries no extra data: unbound, disconnect,
     * moves, dance play and stop, reset, power, tts, face, video and monitor. Because one instance
     * serves them all, a logged line does not say which command it answers. onSendError logs
     * without the error code.
     */
    private ISessionListener mSessionListener = new ISessionListener() {
        @Override
        public void onTimeout() {
            Log.d("wan_net", "onTimeout");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "onCancel");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "onResult:" + result);
        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "onInvalidDataFormat");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "onSendError");
        }
    };
    /**
     * Receives replies to the four eye handlers. Every body is empty, so eye command outcomes,
     * including the direction echoed in the two-argument onResult, never reach the log.
     */
    private IEyeControlListener mEyeControlListener = new IEyeControlListener() {
        @Override
        public void onResult(String result, String direction) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {

        }
    };

    /**
     * Used by both connect and connectInLocalNet. Only the RobotParamInfo overload of onResult
     * logs; the plain String overload is empty, so a reply that arrives through it leaves no
     * trace.
     */
    private IConnectListener mConnectListener = new IConnectListener() {
        @Override
        public void onResult(RobotParamInfo robotParamInfo) {
            Log.d("wan_net", "onResult " + robotParamInfo);
        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "choosenRight rebot onTimeout");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "choosenRight rebot onCancel");
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "choosenRight rebot onInvalidDataFormat");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "choosenRight rebot onSendError:" + errorCode);
        }
    };

    /**
     * Receives the dance list reply. The two-argument onResult logs the result string together
     * with the list of names, which is where a name for playDance can be read.
     */
    private IGetDaceListener mGetDaceListener = new IGetDaceListener() {

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mGetDaceListener onTimeout");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mGetDaceListener onCancel");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mGetDaceListener onResult=" + result);
        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mGetDaceListener onInvalidDataFormat");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mGetDaceListener errorCode=" + errorCode);
        }

        @Override
        public void onResult(String result, List<String> list) {
            Log.d("wan_net", "mGetDaceListener onResult " + result + " data=" + list);
        }
    };
    /**
     * Shared by getMusicList and getVideoList, so a logged list does not show which request
     * produced it. Each entry of the list is a map from string to string.
     */
    private IGetMediaListener mGetMediaListener = new IGetMediaListener() {

        @Override
        public void onResult(String result, List<Map<String, String>> list) {
            Log.d("wan_net", "mGetMediaListener onResult " + result + " data=" + list);
        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mGetMediaListener onTimeout ");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mGetMediaListener onCancel ");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mGetMediaListener onResult " + result);
        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mGetMediaListener onInvalidDataFormat ");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mGetMediaListener onSendError ");
        }
    };

    /**
     * Shared by play and stop for both music and video. The four-argument onResult logs the name
     * together with the current and total counts; the String-only onResult drops its argument.
     */
    private IPlayMediaListener mPlayMediaListener = new IPlayMediaListener() {

        @Override
        public void onResult(String result, String name, int current, int total) {
            Log.d("wan_net", "mPlayMediaListener result " + result + " name=" + name + " current=" + current + " total=" + total);
        }

        @Override
        public void onTimeout() {
            Log.d("wan_net", "mPlayMediaListener onTimeout ");
        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "mPlayMediaListener onCancel ");
        }

        @Override
        public void onResult(String result) {
            Log.d("wan_net", "mPlayMediaListener onResult ");
        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "mPlayMediaListener onInvalidDataFormat ");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "mPlayMediaListener onSendError ");
        }
    };
    /**
     * Serves the three battery actions. It has two onResult overloads, one with a power value and
     * one that also carries leftTime and usedTime as longs; every body is empty.
     */
    private IBatteryListener mBatteryListener = new IBatteryListener() {
        @Override
        public void onResult(String result, String action, int power) {

        }

        @Override
        public void onResult(String result, String action, int power, long leftTime, long usedTime) {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {

        }
    };
    /**
     * Receives the map position reply as a MapInfo; every body is empty.
     */
    private IMapGetPositionListener mMapListener = new IMapGetPositionListener() {
        @Override
        public void onResult(String result, MapInfo info) {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {

        }
    };
    /**
     * Receives the bound reply, whose typed onResult carries a robot serial number; every body is
     * empty.
     */
    private IBoundListener mBoundListener = new IBoundListener() {
        @Override
        public void onResult(String result, String robotSerialNumber) {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the lookup returns null and the setText
        // call after it throws.
        setContentView(R.layout.activity_test);
        name = (EditText) findViewById(R.id.name);
        name.setText(ROBOT_NAME);
    }

    /**
     * WAN mode is set first so that this send happens under it. The string "111111" is passed
     * unchanged as the command's second argument.
     */
    public void bound(View v) {
        MsgManager.getInstance().change2WanNet();
        MsgManager.getInstance().sendInstantMsg(new BoundCommand(mBoundListener, "111111"), name.getText().toString(), true);
    }

    /**
     * Same order as bound: WAN switch, then send, with the same "111111" argument and the shared
     * session listener.
     */
    public void unbound(View v) {
        MsgManager.getInstance().change2WanNet();
        MsgManager.getInstance().sendInstantMsg(new UnBoundCommand(mSessionListener, "111111"), name.getText().toString(), true);
    }

    /**
     * No mode switch here, so the request goes out under whichever mode the last switching handler
     * left.
     */
    public void connect(View v) {
        MsgManager.getInstance().sendInstantMsg(new ConnectCommand(mConnectListener), name.getText().toString(), true);
    }

    public void disconnect(View v) {
        MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(mSessionListener), name.getText().toString(), true);
    }

    /**
     * Each move handler sends an ExerciseCommand with a direction string and the same value 0.4;
     * only these three directions have handlers.
     */
    public void move_up(View v) {
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(mSessionListener, "move_forward", 0.4d), name.getText().toString(), true);
    }

    public void move_left(View v) {
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(mSessionListener, "turn_left", 0.4d), name.getText().toString(), true);
    }

    public void move_right(View v) {
        MsgManager.getInstance().sendInstantMsg(new ExerciseCommand(mSessionListener, "turn_right", 0.4d), name.getText().toString(), true);
    }

    /**
     * The four eye handlers differ only in the direction string: "up", "down", "left" or "right".
     */
    public void eye_up(View v) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(mEyeControlListener, "up"), name.getText().toString(), true);
    }

    public void eye_down(View v) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(mEyeControlListener, "down"), name.getText().toString(), true);
    }

    public void eye_left(View v) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(mEyeControlListener, "left"), name.getText().toString(), true);

    }

    public void eye_right(View v) {
        MsgManager.getInstance().sendInstantMsg(new EyeControlCommand(mEyeControlListener, "right"), name.getText().toString(), true);

    }

    public void behavior(View v) {
        List<String> list = new ArrayList<>();
        list.add("hug");

    }

    /**
     * The reply arrives at mGetDaceListener, whose onResult logs the returned names.
     */
    public void getDanceList(View v) {
        BaseCommand c = new GetDaceListCommand(mGetDaceListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void playDance(View v) {
        // Sends a fixed dance name; it can be checked against the names getDanceList logs.
        BaseCommand c = new PlayDanceCommand(mSessionListener, "舞蹈一");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void stopDance(View v) {
        // Carries no dance name, only the shared session listener.
        BaseCommand c = new StopDanceCommand(mSessionListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }


    public void getMusicList(View v) {
        BaseCommand c = new GetMusicListCommand(mGetMediaListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    /**
     * Passes "play", "no_recycle", a one-element file list and "now" to PlayMusicCommand, in that
     * order.
     */
    public void playMusic(View v) {
        List<String> list = new ArrayList<>();
        list.add("AnniesWonderland.mp3");
        BaseCommand c = new PlayMusicCommand(mPlayMediaListener, "play", "no_recycle", list, "now");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void stopMusic(View v) {
        // Only the first argument changes from playMusic: "stop", with null for the other three.
        BaseCommand c = new PlayMusicCommand(mPlayMediaListener, "stop", null, null, null);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void getVideoList(View v) {
        // Replies reach the same listener as getMusicList.
        BaseCommand c = new GetVideoListCommand(mGetMediaListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    /**
     * Same argument pattern as playMusic, with a single video file in the list.
     */
    public void playVideo(View v) {
        List<String> list = new ArrayList<>();
        list.add("CruzrIntroduce.mp4");
        BaseCommand c = new PlayVideoCommand(mPlayMediaListener, "play", "no_recycle", list, "now");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void stopVideo(View v) {
        // Mirrors stopMusic with PlayVideoCommand: "stop", then null for the other three
        // arguments.
        BaseCommand c = new PlayVideoCommand(mPlayMediaListener, "stop", null, null, null);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void reset(View v) {
        // Sends a ResetCommand carrying only the shared session listener.
        BaseCommand c = new ResetCommand(mSessionListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void powerOff(View v) {
        // Power control action "power_off"; its reply goes to the shared session listener.
        BaseCommand c = new PowerControlCommand(mSessionListener, "power_off");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void tts(View v) {
        // Speech text plus "recycle", whereas the media handlers pass "no_recycle".
        BaseCommand c = new TTSCommand(mSessionListener, "测试tts测试tts测试tts", "recycle");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void playFace(View v) {
        // Sends the face name "face_happy"; its reply goes to the shared session listener.
        BaseCommand c = new FaceCommand(mSessionListener, "face_happy");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void requestVideo(View v) {
        // An id from Utils.getUUID() is taken on each click and passed along with "start"; the
        // handler keeps no copy of it.
        BaseCommand c = new VideoCommand(mSessionListener, Utils.getUUID(), "start");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void requestMonitor(View v) {
        // Same pattern as requestVideo: a fresh Utils.getUUID() value and "start", wrapped in a
        // MonitorCommand.
        BaseCommand c = new MonitorCommand(mSessionListener, Utils.getUUID(), "start");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void requestRobotStatus(View v) {
        // RobotStatusCommand is built without a listener argument, unlike the other commands here.
        BaseCommand c = new RobotStatusCommand();
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void requestBatteryInfo(View v) {
        // The three battery handlers differ only in the action string: "get_battery_info",
        // "go_to_charge" or "cancel_charge". All of them share mBatteryListener.
        BaseCommand c = new BatteryCommand(mBatteryListener, "get_battery_info");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void gotoCharge(View v) {
        BaseCommand c = new BatteryCommand(mBatteryListener, "go_to_charge");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void cancelCharge(View v) {
        BaseCommand c = new BatteryCommand(mBatteryListener, "cancel_charge");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void getMapInfo(View v) {
        // The reply is routed to mMapListener as a MapInfo.
        BaseCommand c = new MapGetPositionCommand(mMapListener);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void requestStatusInLocalNet(View v) {
        BaseCommand c = new RobotStatusCommand();
        // The local-mode switch comes before the send. This request uses sendChannelMsg with false
        // instead of sendInstantMsg, so the name field plays no part in it.
        MsgManager.getInstance().change2LocalNet();
        MsgManager.getInstance().sendChannelMsg(c, false);
    }


    public void connectInLocalNet(View v) {
        BaseCommand c = new ConnectCommand(mConnectListener);
        // Same command and listener as connect. The only difference is the local-mode switch made
        // first, so the order of the two manager calls matters.
        MsgManager.getInstance().change2LocalNet();
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void setMotion(View v) {
        // Set and get use one MotionCommand class, told apart by the action string. The listener
        // logs the hand and chassis motion states under the tag "other".
        MotionCommand c = new MotionCommand(new IMotionListener() {
            @Override
            public void onResult(String result, String robotSerialNumber, boolean handMotionState, boolean chassisMotionState) {
                Log.d("other", "set result=" + result + " handMotionState=" + handMotionState + " chassisMotionState=" + chassisMotionState);
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onInvalidDataFormat() {

            }

            @Override
            public void onSendError(int errorCode) {

            }
        }, "set_motion_setting");
        // Both flags are set before the send so they are already in place when the command is
        // handed to the manager.
        c.setParams(true, true);
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

    public void getMotion(View v) {
        // Unlike setMotion, no setParams call is made; the command carries only
        // "get_motion_setting" and its listener.
        MotionCommand c = new MotionCommand(new IMotionListener() {
            @Override
            public void onResult(String result, String robotSerialNumber, boolean handMotionState, boolean chassisMotionState) {
                Log.d("other", "get result=" + result + " handMotionState=" + handMotionState + " chassisMotionState=" + chassisMotionState);
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onInvalidDataFormat() {

            }

            @Override
            public void onSendError(int errorCode) {

            }
        }, "get_motion_setting");
        MsgManager.getInstance().sendInstantMsg(c, name.getText().toString(), true);
    }

}
