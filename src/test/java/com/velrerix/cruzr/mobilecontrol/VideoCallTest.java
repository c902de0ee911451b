package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraEventHandle;
import com.velrerix.cruzr.mobilecontrol.agora.ChannelActivity;
import com.velrerix.cruzr.mobilecontrol.agora.VideoDialog;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;
import standin.robot.RobotStandIn;

/**
 * Video calls in cloud mode: the signalling stand-in relays the robot's account to the robot
 * stand-in, and the test plays the robot's side of the video channel through the RTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * Stored as the phone's account; the robot calls this account in callPhone.
     */
    private static final String PHONE = "android_h11";
    /** the room with the audio-only switch */
    private static final String ROOM = "easyhome";
    /**
     * The uid the robot uses in the video channel. remoteUserJoined and remoteUserOffline must use
     * the same value.
     */
    private static final int ROBOT_UID = 7;

    /**
     * Stays null if a test fails before starting a robot; stopRobot checks for that.
     */
    private RobotStandIn robot;

    @After
    public void stopRobot() {
        AgoraAPIOnlySignal.setRelay(null);
        if (robot != null) {
            robot.stop();
        }
    }

    /** Cloud mode (the default), the robot stored as bound, its stand-in up and relayed. */
    private void cloudMode() throws Exception {
        LanRig.freshProcess();
        MsgManager.getInstance().change2WanNet();
        SpUtils sp = SpUtils.getSpUtils(RuntimeEnvironment.getApplication());
        // Points the broadcast address at loopback.
        sp.setValueToSP(SpUtils.KEY_BROADCAST_IP, "127.0.0.1");
        sp.setValueToSP("room_no", ROOM);
        sp.setValueToSP("account", PHONE);
        // "0" lets incoming calls through; refuseCallsSettingIgnoresTheRobotsCall overwrites it
        // with "1".
        sp.setValueToSP("key_disallow_callin", "0");
        LanRig.storeRobot(6);
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, ROOM, 10080, false, 100, new File("stubs/robot"));
        robot.start();
        LanRig.relayCloud(LanRig.ROBOT);
    }

    /**
     * True when one single received message contains the title and every fragment. For example,
     * request_video with "\"action\":\"stop\"" needs both in the same message. Fragments are plain
     * substrings, so their order does not matter.
     */
    private boolean robotGot(String title, String... parts) {
        for (String msg : robot.getReceived()) {
            boolean all = msg.contains("\"title\":\"" + title + "\"");
            for (String part : parts) {
                // Once any fragment is missing, the flag stays false.
                all &= msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lastEngineCall() {
        // Calling this on an empty list throws IndexOutOfBoundsException, so it is only used after
        // the engine has been driven.
        return RtcEngine.getCalls().get(RtcEngine.getCalls().size() - 1);
    }

    /** The call screen the app started, created as the system would. */
    private static ActivityController<ChannelActivity> openStartedCall(final Activity from) throws Exception {
        // A one-element array lets the lambda keep the found intent, because captured locals must
        // be effectively final.
        final Intent[] call = new Intent[1];
        LanRig.await("call screen started", 10000, () -> {
            // Outgoing calls are started from the given activity and incoming ones from the
            // application. Each poll takes one intent off the queue and drops any that is not the
            // call screen.
            Intent next = from != null ? shadowOf(from).getNextStartedActivity()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ChannelActivity.class.getName().equals(next.getComponent().getClassName())) {
                // Once found, the intent is kept even if later polls return null.
                call[0] = next;
            }
            return call[0] != null;
        });
        // setup() runs create, start and resume with the intent the app built.
        return Robolectric.buildActivity(ChannelActivity.class, call[0]).setup();
    }

    /** After finish() the system pauses, stops and destroys the screen. */
    private static void closedBySystem(ActivityController<ChannelActivity> call) {
        // The app must have finished the screen itself; only then is the rest of the lifecycle
        // driven.
        assertTrue("call screen finishing", call.get().isFinishing());
        call.pause().stop().destroy();
    }

    /** The robot calls; the call screen opens and the user accepts; the robot joins the video. */
    private ActivityController<ChannelActivity> acceptRobotsCall(final String room) throws Exception {
        // The app must be running to take the robot's call; await retries callPhone until it
        // returns true.
        AppStart.launch(1500);
        LanRig.await("robot calls the phone", 10000, () -> robot.callPhone(PHONE, room));
        // An incoming call is started from the application context, hence null.
        ActivityController<ChannelActivity> call = openStartedCall(null);
        ChannelActivity screen = call.get();
        assertEquals(screen.getString(R.string.call_in), text(screen, R.id.call_status));
        assertEquals(LanRig.ROBOT, text(screen, R.id.tv_video_robot_name));

        screen.findViewById(R.id.accept).performClick();
        // Accepting must make the app send request_control_video with action start before it joins
        // the channel.
        LanRig.await("robot asked to start", 10000, () -> robotGot("request_control_video", "\"action\":\"start\""));
        LanRig.await("channel joined", 10000,
                () -> RtcEngine.getCalls().contains("joinChannel " + room + " uid=" + AgoraEventHandle.sUid));
        assertTrue(RtcEngine.remoteUserJoined(room, ROBOT_UID));
        idle(1000);
        // Once the robot has joined, the accept button is hidden and hang-up is enabled.
        assertEquals(View.GONE, screen.findViewById(R.id.accept).getVisibility());
        assertTrue(screen.findViewById(R.id.hang_up).isEnabled());
        return call;
    }

    @Test
    public void callsTheRobotFromHome() throws Exception {
        cloudMode();
        final Activity login = AppStart.launch(1500);
        // in cloud mode the app asks the robots for their status every 30 s
        LanRig.await("robot seen idle", 45000, () -> RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status == 2);
        // Connect is pressed only after the robot is seen idle (status 2).
        login.findViewById(R.id.connect_robot).performClick();
        LanRig.await("home opened", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = AppStart.follow(login, 500);
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The video tile is found by its icon, not by its position in the grid.
            if (((HomeItemBean) grid.getAdapter().getItem(i)).iconId == R.mipmap.icon_home_video) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        ActivityController<ChannelActivity> call = openStartedCall(home);
        final ChannelActivity screen = call.get();
        // The room is the one the app chose for the intent; the request_video checks below match
        // on it.
        final String room = screen.getIntent().getStringExtra(ChannelActivity.INVITE_CHANNEL);
        LanRig.await("robot asked for video", 10000,
                () -> robotGot("request_video", "\"room\":\"" + room + "\"", "\"action\":\"start\""));
        assertEquals(screen.getString(R.string.call_out), text(screen, R.id.call_status));
        assertTrue(RtcEngine.getCalls().contains("joinChannel " + room + " uid=" + AgoraEventHandle.sUid));

        // the robot joins: its video fills the screen, the local one shrinks to the small window
        assertTrue(RtcEngine.remoteUserJoined(room, ROBOT_UID));
        idle(1000);
        ViewGroup big = (ViewGroup) screen.findViewById(R.id.fl_big_view);
        assertTrue(big.getChildCount() == 1 && big.getChildAt(0) instanceof SurfaceView);
        assertTrue(((ViewGroup) screen.findViewById(R.id.fl_local_view)).getChildAt(0) instanceof SurfaceView);
        assertTrue(screen.findViewById(R.id.hang_up).isEnabled());

        screen.findViewById(R.id.tv_video_camera_switch).performClick();
        idle(1000);
        // The camera switch must be the latest engine call, not merely present somewhere in the
        // list.
        assertEquals("switchCamera", lastEngineCall());

        View audio = screen.findViewById(R.id.audio_switch);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        // Audio only disables the video stream and changes the status text; the video switch then
        // enables it again.
        assertEquals("disableVideo", lastEngineCall());
        assertEquals(screen.getString(R.string.audio_online_calling), text(screen, R.id.call_status));
        screen.findViewById(R.id.video_switch).performClick();
        assertEquals("enableVideo", lastEngineCall());

        // swap window: the small window grows and the swapped view opens in a VideoDialog
        screen.findViewById(R.id.switch_btu).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_video_camera_switch).performClick();
        idle(1000);
        assertEquals("switchCamera", lastEngineCall());

        // hang up from the dialog: the screen closes, the channel is left and the robot told to stop
        dialog.findViewById(R.id.hang_up).performClick();
        idle(1500);
        closedBySystem(call);
        // Hanging up from the dialog must leave the channel as well as close the screen.
        assertTrue(RtcEngine.getCalls().contains("leaveChannel"));
        LanRig.await("robot told to stop", 10000,
                () -> robotGot("request_video", "\"room\":\"" + room + "\"", "\"action\":\"stop\""));
    }

    @Test
    public void answersTheRobotsCallUntilTheRobotHangsUp() throws Exception {
        cloudMode();
        ActivityController<ChannelActivity> call = acceptRobotsCall("room-answer");
        // The robot ends the call from its side, and the app must finish the screen without any
        // tap.
        robot.endCall();
        LanRig.await("call screen closed", 10000, () -> call.get().isFinishing());
        closedBySystem(call);
    }

    /** Audio only and back to video; then the swapped window's clock stops when the call ends. */
    @Test
    public void videoComesBackAfterAudioOnly() throws Exception {
        cloudMode();
        ActivityController<ChannelActivity> call = acceptRobotsCall("room-audio");
        ChannelActivity screen = call.get();
        screen.findViewById(R.id.audio_switch).performClick();
        // Audio only hides the big view but keeps its place (INVISIBLE); returning to video shows
        // both views.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fl_big_view).getVisibility());
        screen.findViewById(R.id.video_switch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_big_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_local_view).getVisibility());

        screen.findViewById(R.id.switch_btu).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hang_up).performClick();
        idle(1500);
        closedBySystem(call);
        idle(100);
        // The dialog outlives the closed screen, so its clock is read after the close.
        TextView clock = (TextView) dialog.findViewById(R.id.stat_time);
        String shown = clock.getText().toString();
        // 1.5 s of real time plus a looper idle would advance a running clock; an unchanged text
        // shows it stopped.
        Thread.sleep(1500);
        idle(100);
        assertEquals(shown, clock.getText().toString());
    }

    @Test
    public void robotLeavingTheVideoClosesTheCall() throws Exception {
        cloudMode();
        ActivityController<ChannelActivity> call = acceptRobotsCall("room-leave");
        // The robot leaves the channel (reason 0), which alone must close the call screen.
        assertTrue(RtcEngine.remoteUserOffline("room-leave", ROBOT_UID, 0));
        closedBySystem(call);
    }

    @Test
    public void refuseCallsSettingIgnoresTheRobotsCall() throws Exception {
        cloudMode();
        // "1" makes the app refuse incoming calls.
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("key_disallow_callin", "1");
        AppStart.launch(1500);
        LanRig.await("robot calls the phone", 10000, () -> robot.callPhone(PHONE, "room-refused"));
        // The "test_refuse_video" log tag shows the app has handled the call request, so the check
        // below does not run too early.
        LanRig.await("call request handled", 10000, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if ("test_refuse_video".equals(item.tag)) {
                    return true;
                }
            }
            return false;
        });
        idle(500);
        Intent next;
        // Drains every started intent and fails if any of them is the call screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(ChannelActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void lanModeRefusesVideo() throws Exception {
        // LAN mode, where video is not offered.
        MsgManager.getInstance().change2LocalNet();
        robot = LanRig.startRobot(false);
        // The video tile is pressed from home; the app must stay on MainActivity and show the
        // no_support_video toast.
        Activity home = LanRig.openFromHome(PHONE, R.mipmap.icon_home_video);
        assertEquals(MainActivity.class, home.getClass());
        assertEquals(home.getString(R.string.no_support_video), ShadowToast.getTextOfLatestToast());
    }
}
