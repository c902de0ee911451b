/*
 * Opens the remote-control screen's dance tab from app start, against a RobotStandIn built on a
 * chosen data folder. Each test taps rows of the dance list and checks the playing panel, the tab
 * lock and the requests the robot received. titles gives the order of dance requests, and
 * LanRig.requests gives their contents. The waits are polled with LanRig.await.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.remotecontrol.DanceFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.robot.RobotStandIn;

/** Job 5: the dance page plays the robot's dances. */
@RunWith(RobolectricTestRunner.class)
public class DanceTest {

    /**
     * Built for each test by openDances and stopped after each test.
     */
    private RobotStandIn robot;
    private RemoteControlActivity screen;
    /**
     * Set by openDances from the DanceFragment's list; stays null if no DanceFragment is attached.
     */
    private ListView dances;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopRobot() {
        robot.stop();
    }

    /**
     * From the app's start, with a robot on the given media and map files: the remote-control
     * screen, switched to its dance page. Dances take their real time here (a few seconds), so the
     * playing panel can be seen.
     */
    private void openDances(File robotData) throws Exception {
        // The last argument is the folder holding the media.json and map.json the robot works
        // from.
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM, 10080, false, 1000, robotData);
        robot.start();
        screen = (RemoteControlActivity) LanRig.openFromHome("android_h5", R.mipmap.icon_home_remotecontrol);
        ((TabLayout) screen.findViewById(R.id.remote_tablayout)).getTabAt(2).select();
        // Selecting tab 2 opens the dance page; idling lets the fragment create its view before
        // its list is looked up below.
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DanceFragment) {
                dances = (ListView) f.getView().findViewById(R.id.music_content_list);
            }
        }
    }

    private void tap(int row) {
        // Clicks the row's view with the row number as both position and id; only rows laid out as
        // children can be tapped.
        dances.performItemClick(dances.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    private boolean panelShows(String name) {
        View panel = screen.findViewById(R.id.remote_media_play_view);
        // Counts as playing only when the panel is visible and playing_name shows the given name.
        return panel.getVisibility() == View.VISIBLE
                && name.equals(((TextView) screen.findViewById(R.id.playing_name)).getText().toString());
    }

    private boolean panelHidden() {
        return screen.findViewById(R.id.remote_media_play_view).getVisibility() != View.VISIBLE;
    }

    private boolean tabsUnlocked() {
        // A TabLayout's first child is its strip of tab views; the tabs count as unlocked when
        // tabs 0 and 3 are both clickable.
        ViewGroup strip = (ViewGroup) ((TabLayout) screen.findViewById(R.id.remote_tablayout)).getChildAt(0);
        return strip.getChildAt(0).isClickable() && strip.getChildAt(3).isClickable();
    }

    private List<String> titles() throws Exception {
        List<String> out = new ArrayList<>();
        // Keeps titles ending in "_dance" in arrival order; "request_dance_list" ends in "_list"
        // and is left out.
        for (String msg : robot.getReceived()) {
            String title = new JSONObject(msg).getString("title");
            if (title.endsWith("_dance")) {
                out.add(title);
            }
        }
        return out;
    }

    @Test
    public void playsADanceToItsEndAndStopEndsAnother() throws Exception {
        openDances(new File("stubs/robot"));
        List<String> rows = new ArrayList<>();
        // Reads names from the laid-out row views; stubs/robot gives these three dances in this
        // order.
        for (int i = 0; i < dances.getChildCount(); i++) {
            rows.add(((TextView) dances.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("little_apple", "robot_wave", "happy_steps"), rows);

        tap(1);
        LanRig.await("robot_wave playing", 3000, () -> panelShows("robot_wave"));
        // The tabs stay locked while a dance plays.
        assertFalse(tabsUnlocked());
        assertEquals("robot_wave", LanRig.requests(robot, "request_play_dance").get(0).getString("action"));
        // the robot answers complete after the dance's 4 s
        LanRig.await("dance complete", 8000, this::panelHidden);
        // Completion hides the panel and unlocks the tabs again.
        assertTrue(tabsUnlocked());

        tap(2);
        LanRig.await("happy_steps playing", 3000, () -> panelShows("happy_steps"));
        // The stop button hides the panel and unlocks the tabs as soon as the looper runs, before
        // the robot is seen to get the stop request.
        screen.findViewById(R.id.remote_media_play_using_imgbnt).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panelHidden());
        assertTrue(tabsUnlocked());
        // The stop request goes out asynchronously, so the test polls until the last dance title
        // is request_stop_dance.
        LanRig.await("stop sent", 3000, () -> titles().get(titles().size() - 1).equals("request_stop_dance"));
        // a tap first stops whatever plays, then plays: stop, play, stop, play, stop
        assertEquals(Arrays.asList("request_stop_dance", "request_play_dance", "request_stop_dance",
                "request_play_dance", "request_stop_dance"), titles());
        // The second play request carries happy_steps, the row that was tapped second.
        assertEquals("happy_steps", LanRig.requests(robot, "request_play_dance").get(1).getString("action"));
    }

    @Test
    public void aDanceTheRobotRefusesShowsNothingPlaying() throws Exception {
        openDances(new File("stubs/robot"));
        // arm motion switched off on the robot itself: it refuses dances
        robot.setHandMotion(false);
        // Clicked without idling, so the tabs are already locked when checked next.
        dances.performItemClick(dances.getChildAt(0), 0, 0);
        assertFalse(tabsUnlocked());
        // The refusal unlocks the tabs within 3 s and the panel never shows, although a play
        // request for little_apple was still sent.
        LanRig.await("tabs unlocked", 3000, this::tabsUnlocked);
        assertTrue(panelHidden());
        assertEquals("little_apple", LanRig.requests(robot, "request_play_dance").get(0).getString("action"));
    }

    @Test
    public void aRobotWithNoDancesIsAskedForThemOnce() throws Exception {
        File data = folder.getRoot();
        // The map is copied from stubs/robot, and media.json is written with empty music, video
        // and dance lists.
        Files.copy(new File("stubs/robot/map.json").toPath(), new File(data, "map.json").toPath());
        Files.write(new File(data, "media.json").toPath(),
                "{\"music\": [], \"video\": [], \"dance\": []}".getBytes(StandardCharsets.UTF_8));
        openDances(data);
        // Counts the list requests made while opening, so that only the one caused by the
        // configuration change is added below.
        final int before = LanRig.requests(robot, "request_dance_list").size();
        // a configuration change (the phone turned) syncs the lists again while the tab is open
        screen.getApplication().onConfigurationChanged(screen.getResources().getConfiguration());
        // Waits for 3 s of wall-clock time, with await allowing 5 s, so that any further requests
        // have time to arrive.
        final long end = System.currentTimeMillis() + 3000;
        LanRig.await("three seconds", 5000, () -> System.currentTimeMillis() > end);
        assertEquals(0, dances.getCount());
        // Exactly one more request: an empty dance list is asked for once per sync, not again.
        assertEquals(before + 1, LanRig.requests(robot, "request_dance_list").size());
    }
}
