/*
 * Tests driving with the Move page's sector pad of RemoteControlActivity. Each test starts a robot
 * beforehand and stops it afterwards, and the tests read the request_robot_exercise messages the
 * robot has received. hold sends one press-and-release gesture and advances the main looper by app
 * time in between, so the pad's timed commands follow looper time, not wall time. The tests cover
 * repeated commands at the chosen speed, the pad after it is detached and re-attached, a late
 * answer after the screen is gone, and the toast for a blocked way.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.remotecontrol.MoveFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/** Job 2: driving with the sector pad of the Move page, against a robot with something ahead of it. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    private RobotStandIn robot;

    @Before
    public void startRobot() throws Exception {
        // Each test gets its own robot; stopRobot stops it so the next test starts with a new one.
        robot = LanRig.startRobot(true);
    }

    @After
    public void stopRobot() {
        robot.stop();
    }

    /**
     * Finds the MoveFragment among the activity's fragments and returns its view; the test fails
     * if no such fragment is attached.
     */
    private static View movePage(RemoteControlActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoveFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no move page");
    }

    /** Presses the pad at (x, y), holds it for the given app time and lets go. */
    private static void hold(View pad, float x, float y, long millis) {
        // Both events share one down time, so the pad sees a single gesture. Idling the looper by
        // millis runs the pad's delayed posts as if that much time had passed.
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        pad.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void holdingASectorDrivesAtTheChosenSpeedUntilReleased() throws Exception {
        RemoteControlActivity screen = (RemoteControlActivity) LanRig.openFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol);
        View page = movePage(screen);
        page.findViewById(R.id.tv_speed_quick).performClick();
        View pad = page.findViewById(R.id.move_controller);
        // lower left of the pad: turn left; first command after 1 s, then every 0.8 s
        hold(pad, pad.getWidth() * 0.1f, pad.getHeight() * 0.75f, 2700);
        // Held for 2700 ms with the first command at 1000 ms and then one every 800 ms, commands
        // go at 1000, 1800 and 2600 ms: three in all. A fourth would need 3400 ms.
        LanRig.await("three drive commands", 5000,
                () -> LanRig.requests(robot, "request_robot_exercise").size() == 3);
        for (JSONObject c : LanRig.requests(robot, "request_robot_exercise")) {
            // Every command turns only: v_right is -0.6 with no forward part, at the quick speed
            // picked above.
            assertEquals(-0.6, c.getDouble("v_right"), 1e-9);
            assertEquals(0, c.getDouble("v_up"), 1e-9);
        }
        // After the release, two more seconds of app time and a short real wait must add no
        // command, proving that the release stops the repeat.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertEquals(3, LanRig.requests(robot, "request_robot_exercise").size());

        // the chosen speed is kept: the screen opened again starts with it
        screen.finish();
        // The screen is reopened from the same intent, so the quick speed must come from a saved
        // setting.
        RemoteControlActivity again = (RemoteControlActivity) AppStart.open(screen.getIntent());
        assertTrue(movePage(again).findViewById(R.id.tv_speed_quick).isSelected());
    }

    @Test
    public void thePadDrivesAgainAfterItIsTakenOffAndPutBack() throws Exception {
        RemoteControlActivity screen = (RemoteControlActivity) LanRig.openFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol);
        View pad = movePage(screen).findViewById(R.id.move_controller);
        // The pad is removed and put back at the same index, so it goes through a detach and
        // attach before being pressed.
        ViewGroup parent = (ViewGroup) pad.getParent();
        int index = parent.indexOfChild(pad);
        parent.removeView(pad);
        parent.addView(pad, index);
        ShadowLooper.idleMainLooper();
        // lower left of the pad: turn left, first command after 1 s
        hold(pad, pad.getWidth() * 0.1f, pad.getHeight() * 0.75f, 1200);
        LanRig.await("one drive command", 5000,
                () -> LanRig.requests(robot, "request_robot_exercise").size() == 1);
    }

    @Test
    public void anImpededAnswerAfterTheScreenIsLeftShowsNothing() throws Exception {
        ActivityController<RemoteControlActivity> screen = LanRig.controllerFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol, RemoteControlActivity.class);
        View pad = movePage(screen.get()).findViewById(R.id.move_controller);
        // forward into the obstacle; the screen is closed before the robot's answer is handled
        long down = SystemClock.uptimeMillis();
        // Pressed at the top centre, which drives forward; held 1050 ms, just past the 1 s delay,
        // so exactly one command goes out.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pad.getWidth() * 0.5f, pad.getHeight() * 0.05f, 0));
        ShadowLooper.idleMainLooper(1050, TimeUnit.MILLISECONDS);
        pad.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pad.getWidth() * 0.5f, pad.getHeight() * 0.05f, 0));
        // The screen is destroyed right after the release, before the robot's answer has been
        // handled.
        screen.pause().stop().destroy();
        LanRig.await("the drive command", 5000, () -> LanRig.requests(robot, "request_robot_exercise").size() == 1);
        // The real sleep lets the answer arrive, and idling the looper runs its handling; no toast
        // may appear for the destroyed screen.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void blockedWayShowsTheImpededToast() throws Exception {
        final RemoteControlActivity screen = (RemoteControlActivity) LanRig.openFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol);
        View page = movePage(screen);
        // Slow speed: the single forward command below must carry v_up 0.2.
        page.findViewById(R.id.tv_speed_slow).performClick();
        View pad = page.findViewById(R.id.move_controller);
        // top of the pad: forward
        hold(pad, pad.getWidth() * 0.5f, pad.getHeight() * 0.05f, 1200);
        // The wait needs a toast with a text view, since the impeded message comes from a custom
        // toast layout.
        LanRig.await("impeded toast", 5000, () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.text) != null);
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(screen.getString(R.string.remote_control_fail_imped), text.getText().toString());
        List<JSONObject> sent = LanRig.requests(robot, "request_robot_exercise");
        assertEquals(1, sent.size());
        assertEquals(0.2, sent.get(0).getDouble("v_up"), 1e-9);
        assertEquals(0, sent.get(0).getDouble("v_right"), 1e-9);
    }
}
