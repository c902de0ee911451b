/*
 * Drives the remote-control screen against a RobotStandIn robot, tapping rows of the music or
 * video page and checking three things: the now-playing panel, the lock on the tabs and the
 * requests the robot logged. Each test gets its own robot from startRobot, which stopRobot stops
 * afterwards. open reaches the screen from home and returns a page's list. tap, text, panelShown
 * and tabsUnlocked act on or read the screen; tap idles the main looper after acting so posted UI
 * work has run before anything is asserted. actions turns the robot's logged requests into short
 * strings for whole-list comparison.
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

import com.velrerix.cruzr.mobilecontrol.remotecontrol.MusicFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.VideoFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/** Job 6: music and videos played on the robot, with the now-playing panel. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayTest {

    private RobotStandIn robot;
    private RemoteControlActivity screen;

    /** One second of media every 300 ms. */
    @Before
    public void startRobot() throws Exception {
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM, 10080, false, 300, new File("stubs/robot"));
        // Started before each test so the robot is up before the screen opens and connects.
        robot.start();
    }

    /**
     * Runs even when the test fails, so no robot is left running into the next test.
     */
    @After
    public void stopRobot() {
        robot.stop();
    }

    /** From the app's start: the remote-control screen, switched to the given page; its list. */
    private ListView open(int tab, Class<? extends Fragment> page) throws Exception {
        // Reached through the home screen's icon as a user would; the cast fails the test if that
        // icon leads to another screen.
        screen = (RemoteControlActivity) LanRig.openFromHome("android_h5", R.mipmap.icon_home_remotecontrol);
        ((TabLayout) screen.findViewById(R.id.remote_tablayout)).getTabAt(tab).select();
        // Idling lets the tab switch and its fragment work run, so the chosen page's view exists
        // before it is searched for.
        ShadowLooper.idleMainLooper();
        // Finds the first attached fragment of the page's type; if there is none, the
        // AssertionError names the page.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // The music and video pages share the same list id, so one lookup serves both.
                return (ListView) f.getView().findViewById(R.id.music_content_list);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void tap(ListView list, int row) {
        // getChildAt counts only laid-out rows, so the row must be on screen; the row index
        // doubles as position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean panelShown() {
        return screen.findViewById(R.id.remote_media_play_view).getVisibility() == View.VISIBLE;
    }

    private boolean tabsUnlocked() {
        // The tab strip is read directly; the tabs count as unlocked only when both of the first
        // two tab views are clickable.
        ViewGroup strip = (ViewGroup) ((TabLayout) screen.findViewById(R.id.remote_tablayout)).getChildAt(0);
        return strip.getChildAt(0).isClickable() && strip.getChildAt(1).isClickable();
    }

    /** action, and the file for a play, of each request with this title. */
    private List<String> actions(String title) throws Exception {
        // Each logged request of this title becomes its action, except that a play becomes "play"
        // plus its first file. For example, a music play of ["AnniesWonderland.mp3"] gives "play
        // AnniesWonderland.mp3" and a stop gives "stop". Music requests carry music_list; any
        // other title is read from video_list.
        List<String> out = new ArrayList<>();
        for (JSONObject c : LanRig.requests(robot, title)) {
            String action = c.getString("action");
            String list = "request_play_music".equals(title) ? "music_list" : "video_list";
            out.add("play".equals(action) ? "play " + c.getJSONArray(list).getString(0) : action);
        }
        return out;
    }

    @Test
    public void playShowsProgressAndANewPlayOrStopEndsTheOnePlaying() throws Exception {
        ListView music = open(3, MusicFragment.class);
        tap(music, 0);
        LanRig.await("first song shown", 3000,
                () -> panelShown() && "AnniesWonderland.mp3".equals(text(R.id.playing_name)));
        final String first = text(R.id.playing_status);
        // The total after the slash is 00:06; at one media second per 300 ms, the song runs about
        // 1.8 s of real time.
        assertTrue(first, first.endsWith("/00:06"));
        LanRig.await("progress moves on", 3000, () -> !first.equals(text(R.id.playing_status)));
        // While something plays, the tabs stay locked.
        assertFalse(tabsUnlocked());

        tap(music, 1);
        LanRig.await("second song shown", 3000,
                () -> panelShown() && "morning_walk.mp3".equals(text(R.id.playing_name)));
        // Every play is preceded by a stop, so starting the second song first stops the one
        // playing: four requests in this order.
        assertEquals(Arrays.asList("stop", "play AnniesWonderland.mp3", "stop", "play morning_walk.mp3"),
                actions("request_play_music"));

        // Tapping the playing button hides the panel and unlocks the tabs at once; the stop
        // reaches the robot afterwards and is awaited separately.
        screen.findViewById(R.id.remote_media_play_using_imgbnt).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(panelShown());
        assertTrue(tabsUnlocked());
        LanRig.await("stop sent", 3000, () -> actions("request_play_music").size() == 5);
        assertEquals("stop", actions("request_play_music").get(4));
        // the robot has stopped: no progress brings the panel back
        for (int i = 0; i < 10; i++) {
            // Real sleeps give the robot time for about three 300 ms progress ticks over the
            // second; idling delivers any reply, and the panel must stay hidden after each one.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(panelShown());
        }
    }

    @Test
    public void aVideoPlayedToItsEndHidesThePanel() throws Exception {
        ListView videos = open(4, VideoFragment.class);
        tap(videos, 0);
        LanRig.await("video shown", 3000, () -> panelShown() && "welcome.mp4".equals(text(R.id.playing_name)));
        // 5 s of video: the robot's last progress reply has current == total
        LanRig.await("end of the video", 5000, () -> !panelShown());
        assertTrue(tabsUnlocked());
        // Only the opening stop and the play were sent: an ending reached on the robot adds no
        // request from the app.
        assertEquals(Arrays.asList("stop", "play welcome.mp4"), actions("request_play_video"));
    }
}
