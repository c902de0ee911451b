/*
 * Drives the battery screen end to end: each test starts the RobotStandIn, opens
 * RemotePwrManagerActivity from the home grid through LanRig, then acts on the screen or its
 * ChargeStatusDialog and polls with LanRig.await for the text the robot's replies produce. The
 * robot keeps every message it receives, so lastId finds the request a test caused, and
 * assertNoTimeoutAfter then shows its reply came in time by stepping the clock and scanning the
 * "wan_net" log. The @Config line makes the reply queue's clock agree with the looper clock, which
 * those timeout checks rely on.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.dialog.ChargeStatusDialog;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemotePwrManagerActivity;
import com.velrerix.cruzr.mobilecontrol.view.PwrLevelWaveView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/**
 * The battery screen, from the app's start in LAN mode against the robot stand-in.
 * WaitReplyQueue is instrumented so that its System.currentTimeMillis() follows the clock that
 * runs its delayed timeouts, as on a device; otherwise a timeout never matches its due time here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velrerix.cruzr.mobilecontrol.communication.WaitReplyQueue")
public class BatteryTest {

    /**
     * Created in setUp, started by openBattery or by the test itself, and stopped after every
     * test; failingChargeStatusShowsTheFailure assigns a differently built robot before starting
     * it.
     */
    private RobotStandIn robot;

    /** A new robot for each test, with one-second steps, so that a charge run can be followed. */
    @Before
    public void setUp() throws Exception {
        // Built but not started here, so a test can still change its settings before openBattery
        // starts it, as chassisMotionOffGreysTheChargeButton and noChassisHidesTheChargeButton do.
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM);
    }

    @After
    public void stopRobot() {
        robot.stop();
    }

    /** App start (a new process, see LanRig.freshProcess), connect, then the home grid's battery item. */
    private Activity openBattery() throws Exception {
        robot.start();
        // Goes through LanRig from app start to the home grid and clicks the item drawn with
        // icon_home_battery; the class check makes a wrong target fail here rather than later as a
        // missing view.
        Activity screen = LanRig.openFromHome("android_h6", R.mipmap.icon_home_battery);
        assertEquals(RemotePwrManagerActivity.class, screen.getClass());
        return screen;
    }

    private static String text(Activity a, int id) {
        // A missing view or one that is not a TextView fails with an exception rather than an
        // assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The id of the last request the robot got with this business. */
    private String lastId(String business) throws Exception {
        // Stays null when no message carries the business; assertNoTimeoutAfter then fails on it,
        // and chassisMotionOffGreysTheChargeButton asserts exactly that null.
        String id = null;
        // Scans every message in arrival order and overwrites id on each match, so the newest
        // request wins; a message with no "content" object throws JSONException.
        for (String msg : robot.getReceived()) {
            JSONObject content = new JSONObject(msg).getJSONObject("content");
            if (business.equals(content.optString("business"))) {
                id = content.getString("id");
            }
        }
        return id;
    }

    /**
     * Moves the clock past the given time in small steps, running the "wan_net" looper at each (its
     * timeout fires only near its due time), and checks no timeout fired for the request.
     */
    private static void assertNoTimeoutAfter(long millis, String id) {
        // A null id means the request was never sent, which would let the log check below pass
        // without testing anything.
        assertNotNull(id);
        // Each pass advances the main looper by 100 ms, so 31000 ms is 310 passes; on each pass
        // the "wan_net" thread's looper is found by name and run after the main one.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("wan_net".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
        }
        // Fails, with the logged line as the message, if any "wan_net" log line reads "timeout
        // remove success key:" followed by this request's id; lines for other ids are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wan_net")) {
            assertFalse(item.msg, item.msg.equals("timeout remove success key:" + id));
        }
    }

    private static Dialog awaitStatusDialog() throws Exception {
        // Polls for up to 5 s until the most recently shown dialog is a ChargeStatusDialog, then
        // returns that dialog.
        LanRig.await("status dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof ChargeStatusDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static String status(Dialog dialog) {
        // Reads the dialog's status line, which the wait loops compare against string resources.
        return ((TextView) dialog.findViewById(R.id.status_txt)).getText().toString();
    }

    @Test
    public void showsBatteryLevelAndTimes() throws Exception {
        final Activity screen = openBattery();
        // Waits up to 5 s for the level label to read "80%" from the robot's battery reply.
        LanRig.await("battery info", 5000, () -> "80%".equals(text(screen, R.id.battery_level_info)));
        // Runs the main looper for 1.5 s more before the wave view is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        PwrLevelWaveView wave = (PwrLevelWaveView) screen.findViewById(R.id.pwr_wave_view);
        assertEquals(View.VISIBLE, wave.getVisibility());
        // The wave's water level is the battery level as a fraction: 80 % becomes 0.8.
        assertEquals(0.8f, wave.getWaterLevelRatio(), 0.001f);
        assertEquals(0xff00ff76, (int) ReflectionHelpers.getField(wave, "mFrontWaveColor"));
        // 80 % of an 8 h battery: 1 h 36 min used, 6 h 24 min left
        assertEquals("1 h 36 min", text(screen, R.id.pwr_used_info));
        // Of 480 min, 20 % is 96 min, shown as 1 h 36 min, and 80 % is 384 min, shown as 6 h 24
        // min.
        assertEquals("6 h 24 min", text(screen, R.id.pwr_available_info));
        // The battery request must get its reply within the 31 s window stepped here.
        assertNoTimeoutAfter(31000, lastId("get_battery_info"));
    }

    @Test
    public void goToChargeFollowsTheRobotToTheDock() throws Exception {
        final Activity screen = openBattery();
        // The click starts the charge run; the status dialog appears asynchronously.
        screen.findViewById(R.id.charge_button).performClick();
        final Dialog dialog = awaitStatusDialog();
        // The three statuses must appear in this order, each within 5 s of the one before; a
        // status that shows and changes between two polls would make its wait time out.
        for (int step : new int[]{R.string.remote_control_charge_status_navigating,
                R.string.remote_control_charge_status_docking, R.string.remote_control_charge_status_charging}) {
            final String want = screen.getString(step);
            LanRig.await(want, 5000, () -> want.equals(status(dialog)));
        }
        // Once charging begins, the screen finishes itself and the dialog is dismissed.
        LanRig.await("screen closed", 5000, () -> screen.isFinishing());
        assertFalse(dialog.isShowing());
        // The go_to_charge request gets a longer, 61 s window than the other requests before a
        // timeout would be logged.
        assertNoTimeoutAfter(61000, lastId("go_to_charge"));
    }

    @Test
    public void failingChargeStatusShowsTheFailure() throws Exception {
        // something blocks the way: the robot sets off for the dock, then fails (status 3)
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM, 10080, true, 1000, new File("stubs/robot"));
        final Activity screen = openBattery();
        screen.findViewById(R.id.charge_button).performClick();
        final Dialog dialog = awaitStatusDialog();
        final String navigating = screen.getString(R.string.remote_control_charge_status_navigating);
        LanRig.await(navigating, 5000, () -> navigating.equals(status(dialog)));
        LanRig.await("dialog closed", 5000, () -> !dialog.isShowing());
        // The dialog keeps its last status text after it closes, which is how the failure text is
        // read here; unlike a finished charge run, the screen stays open.
        assertEquals(screen.getString(R.string.remote_control_charge_status_navigating_failed), status(dialog));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelChargingStopsTheRobot() throws Exception {
        final Activity screen = openBattery();
        screen.findViewById(R.id.charge_button).performClick();
        final Dialog dialog = awaitStatusDialog();
        final String navigating = screen.getString(R.string.remote_control_charge_status_navigating);
        LanRig.await(navigating, 5000, () -> navigating.equals(status(dialog)));
        // charge_controller inside the dialog cancels the run while the robot is still navigating.
        dialog.findViewById(R.id.charge_controller).performClick();
        LanRig.await("dialog closed", 5000, () -> !dialog.isShowing());
        // After cancelling, the closed dialog shows the cancel success text, the screen stays
        // open, and cancel_charge must get its reply within 31 s.
        assertEquals(screen.getString(R.string.remote_control_cancel_charge_success), status(dialog));
        assertFalse(screen.isFinishing());
        assertNoTimeoutAfter(31000, lastId("cancel_charge"));
    }

    @Test
    public void leavingAndReturningKeepsFollowingTheCharge() throws Exception {
        robot.start();
        // A controller, rather than the Activity, is taken so the test can drive the screen's
        // lifecycle.
        ActivityController<RemotePwrManagerActivity> screen = LanRig.controllerFromHome("android_h6",
                R.mipmap.icon_home_battery, RemotePwrManagerActivity.class);
        screen.get().findViewById(R.id.charge_button).performClick();
        final Dialog dialog = awaitStatusDialog();
        final String navigating = screen.get().getString(R.string.remote_control_charge_status_navigating);
        LanRig.await(navigating, 5000, () -> navigating.equals(status(dialog)));
        // Pausing and resuming mid-run must not lose the charge run: the same dialog still reaches
        // the charging status, with 8 s allowed for the rest of the run.
        screen.pause().resume();
        final String charging = screen.get().getString(R.string.remote_control_charge_status_charging);
        LanRig.await(charging, 8000, () -> charging.equals(status(dialog)));
        LanRig.await("dialog closed", 5000, () -> !dialog.isShowing());
    }

    @Test
    public void chassisMotionOffGreysTheChargeButton() throws Exception {
        // Set before openBattery starts the robot, so the app sees chassis motion as off from its
        // first contact.
        robot.setChassisMotion(false);
        Activity screen = openBattery();
        View button = screen.findViewById(R.id.charge_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button stays visible but takes the bg_bottom_inavailable colour as a plain
        // ColorDrawable background; any other drawable type fails here with ClassCastException.
        assertEquals(screen.getResources().getColor(R.color.bg_bottom_inavailable),
                ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The click only shows a toast after 500 ms of looper time, and no go_to_charge request
        // reaches the robot.
        assertEquals(screen.getString(R.string.chassis_motion_not_avail), ShadowToast.getTextOfLatestToast());
        assertNull(lastId("go_to_charge"));
    }

    @Test
    public void noChassisHidesTheChargeButton() throws Exception {
        robot.setSystemVersion("V1C-2");
        Activity screen = openBattery();
        // With system version "V1C-2", the charge button is INVISIBLE, keeping its space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.charge_button).getVisibility());
    }
}
