package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteMotionSettingsActivity;
import com.velrerix.cruzr.mobilecontrol.test.TestActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPIOnlySignal;
import standin.robot.RobotStandIn;

/** Screens that nothing in the app starts, opened by their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class TesterScreensTest {

    /**
     * The tester's buttons in the order pressed (find the robot and take control in LAN first; bind
     * and unbind switch to cloud mode; power off last) and the title each sends. behavior sends
     * nothing.
     */
    private static final String[][] PRESSES = {
            {"requestStatusInLocalNet", "request_robot_status"},
            {"connectInLocalNet", "request_connect_robot"},
            {"move_up", "request_robot_exercise"},
            {"move_left", "request_robot_exercise"},
            {"move_right", "request_robot_exercise"},
            {"eye_up", "request_eye_control"},
            {"eye_down", "request_eye_control"},
            {"eye_left", "request_eye_control"},
            {"eye_right", "request_eye_control"},
            {"behavior", null},
            {"getDanceList", "request_dance_list"},
            {"playDance", "request_play_dance"},
            {"stopDance", "request_stop_dance"},
            {"getMusicList", "request_music_list"},
            {"playMusic", "request_play_music"},
            {"stopMusic", "request_play_music"},
            {"getVideoList", "request_video_list"},
            {"playVideo", "request_play_video"},
            {"stopVideo", "request_play_video"},
            {"reset", "request_reset_robot"},
            {"tts", "request_play_tts"},
            {"playFace", "request_play_face"},
            {"requestVideo", "request_video"},
            {"requestMonitor", "request_monitor"},
            {"requestRobotStatus", "request_robot_status"},
            {"requestBatteryInfo", "request_other_apk_command"},
            {"gotoCharge", "request_other_apk_command"},
            {"cancelCharge", "request_other_apk_command"},
            {"getMapInfo", "request_other_apk_command"},
            {"setMotion", "request_other_apk_command"},
            {"getMotion", "request_other_apk_command"},
            {"disconnect", "request_disconnect_robot"},
            {"connect", "request_connect_robot"},
            {"bound", "request_bound_robot"},
            {"unbound", "request_unbound_robot"},
            {"powerOff", "request_power_control"},
    };

    /**
     * Only the button test sets this, so it stays null in the other tests; stopRobot checks for
     * that.
     */
    private RobotStandIn robot;

    @After
    public void stopRobot() {
        // The relay is static, so it is cleared after every test to keep it from carrying over to
        // the next.
        AgoraAPIOnlySignal.setRelay(null);
        if (robot != null) {
            robot.stop();
        }
    }

    private static Activity open(Class<? extends Activity> screen) {
        // An explicit intent on the application context opens the screen even though no app code
        // ever starts it.
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Depth-first walk that keys every Button by its label. A later button with the same label
     * replaces the earlier one, so the size check in the test also fails on duplicate labels.
     */
    private static void buttons(View view, Map<String, Button> out) {
        if (view instanceof Button) {
            out.put(((Button) view).getText().toString(), (Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first request the robot got from the given index on, or null. */
    private JsonObject requestFrom(int index) {
        // Works on a copy taken now, indexed the same way as the count recorded before the press.
        List<String> got = new ArrayList<>(robot.getReceived());
        for (int i = index; i < got.size(); i++) {
            JsonObject msg = JsonParser.parseString(got.get(i)).getAsJsonObject();
            // Messages whose title lacks the "request_" prefix are skipped.
            if (msg.get("title").getAsString().startsWith("request_")) {
                return msg;
            }
        }
        return null;
    }

    /** A reply with that id reached the app (over TCP or UDP, or as the robot's cloud message). */
    private static boolean replyCameBack(String id) {
        // Replies are seen only through the log, matched on a response_ title and the exact quoted
        // id. For example, id "42" matches "\"id\":\"42\"" but not "\"id\":\"420\"", because the
        // closing quote is part of the pattern.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("\"title\":\"response_")
                    && item.msg.contains("\"id\":\"" + id + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void testerButtonsSendTheirCommandsToTheNamedRobotAndItsRepliesComeBack() throws Exception {
        LanRig.freshProcess();
        LanRig.lanMode();
        MsgManager.getInstance().change2LocalNet();
        // The phone's own account is stored before the screen opens.
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("account", "android_h11");
        Activity tester = open(TestActivity.class);
        // the robot the code names, with the bind code the code sends
        final String account = ((EditText) tester.findViewById(R.id.name)).getText().toString();
        // Started only after the screen is up, because its account comes from the screen's field.
        robot = new RobotStandIn(account, "111111", LanRig.ROOM, 10080, false, 100, new File("stubs/robot"));
        robot.start();
        LanRig.relayCloud(account);

        Map<String, Button> buttons = new LinkedHashMap<>();
        buttons(tester.getWindow().getDecorView(), buttons);
        // Together with buttons.get below (a missing label throws NullPointerException), this
        // requires the screen's buttons to be exactly the labels in PRESSES.
        assertEquals(buttons.keySet().size(), PRESSES.length);
        for (String[] press : PRESSES) {
            // Only messages that arrive after this press are examined. If 5 were already received,
            // requestFrom(5) looks from the sixth message on.
            final int before = robot.getReceived().size();
            buttons.get(press[0]).performClick();
            if (press[1] == null) {
                // A button that sends nothing gets 500 ms of main-looper time and 500 ms of real
                // time before the test asserts that no request arrived.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Thread.sleep(500);
                assertEquals(press[0] + " sends nothing", null, requestFrom(before));
                continue;
            }
            LanRig.await(press[0] + " reaches the robot", 10000, () -> requestFrom(before) != null);
            JsonObject request = requestFrom(before);
            assertEquals(press[0], press[1], request.get("title").getAsString());
            // The reply is matched by the id inside the request's content object.
            final String id = request.getAsJsonObject("content").get("id").getAsString();
            LanRig.await(press[0] + " reply", 10000, () -> replyCameBack(id));
            if (press[0].equals("requestStatusInLocalNet")) {
                // The LAN presses that follow run only once LocalNetManager holds an address for
                // the account.
                LanRig.await("robot found on the LAN", 5000, () -> LocalNetManager.getInstance().getIp(account) != null);
            }
        }
    }

    @Test
    public void motionSettingsShowTheMotionSwitches() {
        // Hand motion on and chassis off, set before the screen opens; the switches must show
        // exactly these states.
        MainApplication.setMotionParam(true, false);
        Activity screen = open(RemoteMotionSettingsActivity.class);
        assertTrue(AppStart.texts(screen).contains(screen.getString(R.string.motion_settings_title)));
        Switch hand = (Switch) screen.findViewById(R.id.hand_motion_switch);
        Switch chassis = (Switch) screen.findViewById(R.id.chassis_motion_switch);
        assertEquals(View.VISIBLE, hand.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chassis_motion_setting).getVisibility());
        assertTrue(hand.isChecked());
        assertEquals(false, chassis.isChecked());
    }

    @Test
    public void aMotionSwitchTappedIsKeptOverAResume() {
        // Both switches start on, so the click turns the hand switch off.
        MainApplication.setMotionParam(true, true);
        ActivityController<RemoteMotionSettingsActivity> screen =
                Robolectric.buildActivity(RemoteMotionSettingsActivity.class).setup();
        Switch hand = (Switch) screen.get().findViewById(R.id.hand_motion_switch);
        hand.performClick();
        assertEquals(false, hand.isChecked());
        assertEquals(false, screen.get().findViewById(R.id.hand_setting_drawable).isSelected());
        // The tap must reach the app-wide state as well as the switch and its drawable.
        assertEquals(false, MainApplication.getHandMotionState());
        // Pausing and resuming as the system would must not reset the switch from any older value.
        screen.pause().resume();
        assertEquals(false, hand.isChecked());
    }

    @Test
    public void editScreenOpensWithItsTwoPages() {
        Activity screen = open(EditActivity.class);
        ViewPager pages = (ViewPager) screen.findViewById(R.id.nvp_edit);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rg_top_edit).getVisibility());
    }
}
