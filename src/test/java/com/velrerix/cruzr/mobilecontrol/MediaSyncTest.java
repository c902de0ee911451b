/*
 * Checks that opening the remote-control screen makes the app ask the robot once each for its
 * music, video and dance lists and fill the three pages from them. It also checks that a later
 * MainApplication.syncMediaList rebuilds the dance page with a new adapter. The robot comes from
 * the standIns rule. list finds a page's ListView by fragment type, and rows reads the name shown
 * in each laid-out row. Both read the live screen, so they see whatever adapter is set when they
 * are called.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.remotecontrol.DanceFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.MusicFragment;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.VideoFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.robot.RobotStandIn;

/** Job 1: the music, video and dance names come from the robot when the app connects to it. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;

    @Before
    public void startRobot() throws Exception {
        robot = standIns.robot();
    }

    /**
     * All three pages use the same list id, so only the fragment type tells them apart.
     */
    private static ListView list(RemoteControlActivity screen, Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.music_content_list);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // getChildCount counts only laid-out rows; the two or three names here all fit, so the
        // result is the whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void connectFillsTheMediaPagesAndALaterSyncRefreshesTheDances() throws Exception {
        final RemoteControlActivity screen = (RemoteControlActivity) LanRig.openFromHome("android_h5",
                R.mipmap.icon_home_remotecontrol);
        // The names land in static lists on MainApplication: the robot sends 3 music, 2 video and
        // 3 dance names.
        LanRig.await("media lists", 5000, () -> MainApplication.musicNames.size() == 3
                && MainApplication.videoNames.size() == 2 && MainApplication.dancesNames.size() == 3);
        // Exactly one request per list title shows the connect ran a single sync.
        assertEquals(1, LanRig.requests(robot, "request_music_list").size());
        assertEquals(1, LanRig.requests(robot, "request_video_list").size());
        assertEquals(1, LanRig.requests(robot, "request_dance_list").size());
        assertEquals(Arrays.asList("AnniesWonderland.mp3", "morning_walk.mp3", "rain_song.mp3"),
                rows(list(screen, MusicFragment.class)));
        assertEquals(Arrays.asList("welcome.mp4", "product_tour.mp4"), rows(list(screen, VideoFragment.class)));
        assertEquals(Arrays.asList("little_apple", "robot_wave", "happy_steps"),
                rows(list(screen, DanceFragment.class)));

        // a new sync (each connect runs one) while the screen is open: the dance page is rebuilt
        // from the new list, as the music and video pages are
        final ListView dances = list(screen, DanceFragment.class);
        // The old adapter is kept so that a rebuilt page, which gets a new adapter object, is
        // detected by identity even though the names are unchanged.
        final ListAdapter before = dances.getAdapter();
        MainApplication.syncMediaList();
        LanRig.await("dance page rebuilt", 5000, () -> dances.getAdapter() != before);
        // A second dance request shows syncMediaList asked the robot again rather than reusing the
        // old list.
        assertEquals(2, LanRig.requests(robot, "request_dance_list").size());
        // The count stays at 3, not 6, so the new list replaces the old one instead of being
        // appended to it.
        assertEquals(MainApplication.dancesNames.size(), dances.getAdapter().getCount());
        assertEquals(Arrays.asList("little_apple", "robot_wave", "happy_steps"), rows(dances));
    }
}
