package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.VideoAngelFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/** Job 3: aiming the robot's head with the direction keys of the head-angle page. */
@RunWith(RobolectricTestRunner.class)
public class HeadTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;

    @Before
    public void startRobot() throws Exception {
        robot = standIns.robot();
    }

    /** From the app's start: the remote-control screen, switched to its head-angle page. */
    private static View headPage() throws Exception {
        // openFromHome runs a fresh app start, login and connect, then taps the grid item with
        // this icon; the cast holds only if that item opens RemoteControlActivity.
        RemoteControlActivity screen = (RemoteControlActivity) LanRig.openFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol);
        ((TabLayout) screen.findViewById(R.id.remote_yd_tab)).getTabAt(1).select();
        // Selecting a tab swaps fragments through the main looper; idling lets the head-angle
        // fragment attach before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoAngelFragment) {
                return f.getView();
            }
        }
        // Reached when no attached fragment is a VideoAngelFragment, so the test fails here rather
        // than on a null view later.
        throw new AssertionError("no head-angle page");
    }

    /** Presses the key, holds it for the given app time and lets go. */
    private static void hold(View key, long millis) {
        // Both events share this down time so they form one gesture; the up event's time is read
        // after the looper clock has moved on.
        long down = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock by millis runs the callbacks the key posts while held, which
        // is how a 1700 ms hold yields repeated commands.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        key.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs work posted by the release before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    private List<String> directions() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject c : LanRig.requests(robot, "request_eye_control")) {
            out.add(c.getString("direction"));
        }
        return out;
    }

    @Test
    public void holdingAKeyTurnsTheHeadThatWay() throws Exception {
        View page = headPage();
        // first command after 0.8 s, then every 0.8 s
        hold(page.findViewById(R.id.direct_d), 1700);
        // With 1700 ms held, commands fall at 800 and 1600 ms, so two are expected; a third would
        // need the hold to reach 2400 ms.
        LanRig.await("two eye commands", 5000, () -> directions().size() == 2);
        // Advancing another 1600 ms after release and sleeping gives a late repeat time to appear,
        // so the exact list below shows that releasing stopped the repeat.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertEquals(Arrays.asList("right", "right"), directions());
        // After two in-range turns no key has been made unclickable, unlike the limit case below.
        for (int key : new int[]{R.id.direct_w, R.id.direct_a, R.id.direct_s, R.id.direct_d}) {
            assertTrue(page.findViewById(key).isClickable());
        }
    }

    @Test
    public void keysTurnTheHeadAgainAfterThePadIsTakenOffWhileHeldAndPutBack() throws Exception {
        View page = headPage();
        // The down event goes to the pad container, not the key, so the key's rectangle is first
        // mapped into the pad's coordinates.
        ViewGroup pad = (ViewGroup) page.findViewById(R.id.angel_controller);
        View right = pad.findViewById(R.id.direct_d);
        Rect r = new Rect();
        right.getDrawingRect(r);
        // Converts the key's drawing rectangle to pad coordinates, so the event aimed at its
        // centre is routed to the right child.
        pad.offsetDescendantRectToMyCoords(right, r);
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // taken off its window while held: the key gets a cancel
        ViewGroup parent = (ViewGroup) pad.getParent();
        int index = parent.indexOfChild(pad);
        // Removing the pad while its key is pressed produces the cancel; the saved index puts the
        // pad back in the same place.
        parent.removeView(pad);
        // One second passes with the pad detached, longer than the 0.8 s first delay, so a repeat
        // surviving the cancel would send a command here.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        parent.addView(pad, index);
        ShadowLooper.idleMainLooper();
        // A 900 ms hold crosses the 800 ms delay once, giving exactly one command; a leftover from
        // the cancelled press would make the count two.
        hold(right, 900);
        LanRig.await("one eye command", 5000, () -> directions().size() == 1);
        assertEquals(Arrays.asList("right"), directions());
    }

    @Test
    public void anAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
        // The controller is kept instead of just the activity so the test can drive the screen
        // through pause, stop and destroy.
        ActivityController<RemoteControlActivity> screen = LanRig.controllerFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol, RemoteControlActivity.class);
        ((TabLayout) screen.get().findViewById(R.id.remote_yd_tab)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View up = screen.get().findViewById(R.id.direct_w);
        // one "up", and the screen closed before the robot's answer is handled
        long down = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 850 ms is just past the 800 ms first delay, so exactly one "up" is sent before release.
        ShadowLooper.idleMainLooper(850, TimeUnit.MILLISECONDS);
        up.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The screen is destroyed right after release, before the main looper handles the robot's
        // answer.
        screen.pause().stop().destroy();
        LanRig.await("the eye command", 5000, () -> directions().size() == 1);
        // Gives the answer time to arrive; the idle then runs whatever it posted against the
        // destroyed screen, and an exception there would fail the test.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("up"), directions());
    }

    @Test
    public void theLimitDisablesTheKeyAndTurningBackEnablesIt() throws Exception {
        final View page = headPage();
        final View up = page.findViewById(R.id.direct_w);
        // the head tilts 10 degrees a command and stops at 20: the third "up" is out of range
        hold(up, 2500);
        // The key turns unclickable only once the robot's answer is handled, so it is polled
        // rather than checked at once.
        LanRig.await("up key disabled", 5000, () -> !up.isClickable());
        assertEquals(Arrays.asList("up", "up", "up"), directions());
        // Holding the disabled key for another second must send nothing, which the unchanged count
        // of three shows.
        hold(up, 1000);
        Thread.sleep(300);
        assertEquals(3, directions().size());

        // A 900 ms hold sends one "down" at 800 ms, bringing the head back in range, after which
        // the up key must be clickable again.
        hold(page.findViewById(R.id.direct_s), 900);
        LanRig.await("up key enabled again", 5000, () -> up.isClickable());
        assertEquals(Arrays.asList("up", "up", "up", "down"), directions());
    }
}
