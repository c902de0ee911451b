/*
 * Covers the remote-control screen's face button in LAN mode and its camera monitor in cloud mode.
 * The face tests click display_monitor_face_btu and read the request_monitor requests the robot
 * logged; icon and textColor read the button's background resource id and its label colour to show
 * the button's state. The cloud test starts a fresh process with WAN settings, relays signalling
 * to the robot, logs in and opens remote control from the home grid. It then drives RtcEngine so
 * that the robot joins the video channel.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraEventHandle;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;
import standin.robot.RobotStandIn;

/** Jobs 7 and 8: the robot's face on its screen, and the robot's camera on the phone. */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {

    /**
     * The uid under which RtcEngine reports the robot joining the channel.
     */
    private static final int ROBOT_UID = 9;

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;

    @Before
    public void startRobot() throws Exception {
        robot = standIns.robot();
    }

    @After
    public void stopRelay() {
        // The relay is held statically, so clearing it keeps a relay set by one test from reaching
        // the next.
        AgoraAPIOnlySignal.setRelay(null);
    }

    private static int icon(Activity screen) {
        // getCreatedFromResId gives the resource the background drawable was loaded from, so icons
        // are compared by resource id.
        return shadowOf(screen.findViewById(R.id.display_monitor_face_img).getBackground()).getCreatedFromResId();
    }

    private static int textColor(Activity screen) {
        return ((TextView) screen.findViewById(R.id.display_monitor_face_txt)).getCurrentTextColor();
    }

    @Test
    public void faceButtonSwapsItsIconOnTheRobotsSuccess() throws Exception {
        final Activity screen = LanRig.openFromHome("android_h5", R.mipmap.icon_home_remotecontrol);
        final View face = screen.findViewById(R.id.display_monitor_face_btu);
        // In LAN mode the video area shows no_support_video.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_support_video).getVisibility());

        face.performClick();
        // The button is disabled as soon as it is clicked and enabled again once the answer
        // arrives, so each await spans one round trip.
        assertFalse(face.isEnabled());
        LanRig.await("face shown", 5000, () -> face.isEnabled());
        // Success shows the display icon with a blue label; the second click turns them back to
        // the close icon and white.
        assertEquals(R.mipmap.icon_remote_display, icon(screen));
        assertEquals(screen.getResources().getColor(R.color.blue), textColor(screen));

        face.performClick();
        LanRig.await("face hidden", 5000, () -> face.isEnabled() && icon(screen) == R.mipmap.icon_remote_close);
        assertEquals(screen.getResources().getColor(R.color.white), textColor(screen));
        List<JSONObject> sent = LanRig.requests(robot, "request_monitor");
        // Two requests, in click order: display, then hide.
        assertEquals(2, sent.size());
        assertEquals("display", sent.get(0).getString("action"));
        assertEquals("hide", sent.get(1).getString("action"));
    }

    @Test
    public void aRefusedFaceCommandLeavesTheButtonUsable() throws Exception {
        final Activity screen = LanRig.openFromHome("android_h5", R.mipmap.icon_home_remotecontrol);
        final View face = screen.findViewById(R.id.display_monitor_face_btu);
        // another phone takes the robot over: it refuses this phone's commands
        robot.lockBy("android_h9");
        // A refused command must still enable the button again; otherwise the button would stay
        // disabled for good.
        face.performClick();
        LanRig.await("face refused", 5000, () -> face.isEnabled());
    }

    @Test
    public void aFaceAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
        // The controller is kept so the activity's lifecycle can be stepped by hand.
        ActivityController<RemoteControlActivity> screen = LanRig.controllerFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol, RemoteControlActivity.class);
        screen.get().findViewById(R.id.display_monitor_face_btu).performClick();
        // Destroys the screen before the robot's answer can arrive.
        screen.pause().stop().destroy();
        // Waits only for the request to be logged; the answer then comes back to a destroyed
        // screen.
        LanRig.await("the face command", 5000, () -> LanRig.requests(robot, "request_monitor").size() == 1);
        // The sleep gives the answer real time to arrive, and idling then runs whatever it posted
        // to the main looper. The test passes only if none of that throws.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cloudModeShowsTheRobotsCamera() throws Exception {
        // cloud mode from the app's start: the signalling stand-in relays the robot's account to
        // the robot stand-in
        LanRig.freshProcess();
        // Switches MsgManager to WAN and stores the room and account before AppStart.launch, so
        // the app starts in cloud mode.
        MsgManager.getInstance().change2WanNet();
        SpUtils sp = SpUtils.getSpUtils(RuntimeEnvironment.getApplication());
        sp.setValueToSP("room_no", LanRig.ROOM);
        sp.setValueToSP("account", "android_h5");
        LanRig.storeRobot(6);
        LanRig.relayCloud(LanRig.ROBOT);
        final Activity login = AppStart.launch(1500);
        // in cloud mode the app asks the robots for their status every 30 s
        LanRig.await("robot seen idle", 45000, () -> RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status == 2);
        login.findViewById(R.id.connect_robot).performClick();
        // peekNextStartedActivity leaves the intent in place for AppStart.follow to start.
        LanRig.await("home opened", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = AppStart.follow(login, 500);
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The item is found by its icon id rather than its position; each item with that icon
            // is clicked.
            if (((HomeItemBean) grid.getAdapter().getItem(i)).iconId == R.mipmap.icon_home_remotecontrol) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        RemoteControlActivity screen = (RemoteControlActivity) AppStart.follow(home, 500);

        // the screen joins a video channel of its own and asks the robot to send its camera there
        LanRig.await("monitor asked", 10000, () -> LanRig.requests(robot, "request_monitor").size() == 1);
        JSONObject start = LanRig.requests(robot, "request_monitor").get(0);
        assertEquals("start", start.getString("action"));
        String room = start.getString("room");
        // RtcEngine records its calls as strings. The channel joined must be the room sent to the
        // robot, under AgoraEventHandle.sUid.
        assertTrue(RtcEngine.getCalls().contains("joinChannel " + room + " uid=" + AgoraEventHandle.sUid));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Before the robot joins, the loading view shows and no_support_video is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.monitor_loading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_support_video).getVisibility());

        // the robot joins the channel: its video opens in the monitor area
        assertTrue(RtcEngine.remoteUserJoined(room, ROBOT_UID));
        // Lets the UI work posted for the join run before the monitor area is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ViewGroup video = (ViewGroup) screen.findViewById(R.id.surfaceview_area);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Exactly one SurfaceView is added for the robot's video; loading is hidden and the close
        // button appears.
        assertEquals(1, video.getChildCount());
        assertTrue(video.getChildAt(0) instanceof SurfaceView);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.monitor_loading).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.monitor_close_button).getVisibility());
    }
}
