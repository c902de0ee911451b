/*
 * Opens the quick-settings screen from home in LAN mode and checks each control against two
 * records of the robot: its status JSON and the requests it logged. status parses robot.getStatus
 * afresh on each call, settings filters request_other_apk_command contents by their business
 * field, and name maps a speaker or language key to the app's text. dialogList and rowTexts read
 * the rows of the select-list dialog. Each test changes one control, waits until the robot's
 * status agrees, then counts the requests sent and checks the widget again.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.QSettingActivity;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.business.RobotStringUtils;
import com.velrerix.cruzr.mobilecontrol.communication.command.DisconnectCommand;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.RobotStandIn;

/**
 * Quick settings of the robot (volume, mute, arm and chassis motion, voice, robot language), from
 * the app's start in LAN mode against the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    /**
     * The account every test of this class connects with.
     */
    private static final String PHONE = "android_h8";

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;

    @Before
    public void startRobot() throws Exception {
        robot = standIns.robot();
    }

    private static Activity openQuickSettings() throws Exception {
        Activity screen = LanRig.openFromHome(PHONE, R.mipmap.icon_home_motionsetting);
        // Fails early if the home item opened any other screen.
        assertEquals(QSettingActivity.class, screen.getClass());
        return screen;
    }

    /** The robot's state as it reports it in its status. */
    private JSONObject status() throws Exception {
        // A new parse on each call, so conditions passed to await see the robot's current state
        // rather than a snapshot.
        return new JSONObject(robot.getStatus());
    }

    /** The contents of the settings requests (request_other_apk_command) with this business. */
    private List<JSONObject> settings(String business) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : LanRig.requests(robot, "request_other_apk_command")) {
            // A request without a business field never matches a nonempty business.
            if (business.equals(c.optString("business"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The text the app shows for a speaker or language key. */
    private static String name(String key) {
        // getStringId maps the key to a resource id, and the text is read through the running
        // Application, so it follows that Application's locale.
        return RuntimeEnvironment.getApplication().getString(RobotStringUtils.getStringId(key));
    }

    /** The rows of the select list dialog now showing. */
    private static RecyclerView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the preceding click opened no list dialog. The idle that follows lets
        // its RecyclerView lay out rows before they are read.
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper();
        return (RecyclerView) dialog.findViewById(R.id.list);
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
        }
        return out;
    }

    /** The names of the speakers in the robot's status. */
    private static List<String> speakerNames(JSONObject status) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray list = status.getJSONArray("speaker_list");
        for (int i = 0; i < list.length(); i++) {
            // Each entry's value key is turned into its display name, so the result can be
            // compared directly with the dialog rows.
            out.add(name(list.getJSONObject(i).getString("value")));
        }
        return out;
    }

    @Test
    public void volumeBarSetsTheRobotsVolume() throws Exception {
        Activity qs = openQuickSettings();
        SeekBar bar = (SeekBar) qs.findViewById(R.id.volume_bar);
        // The bar starts at the robot's reported volume.
        assertEquals(status().getInt("cur_volume"), bar.getProgress());

        // A DPAD_LEFT key press lowers the bar by its key increment, as a user's change would. The
        // chosen value is read back from the bar rather than computed.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        final int chosen = bar.getProgress();
        LanRig.await("robot volume", 10000, () -> status().getInt("cur_volume") == chosen);
        List<JSONObject> sent = LanRig.requests(robot, "request_change_volume");
        // One key press sends one volume request.
        assertEquals(1, sent.size());
        assertEquals(chosen, sent.get(0).getInt("volume"));
        assertEquals(chosen, bar.getProgress());
    }

    @Test
    public void muteSwitchMutesAndUnmutesAndTheBarShowsTheRobotsVolume() throws Exception {
        Activity qs = openQuickSettings();
        final SeekBar bar = (SeekBar) qs.findViewById(R.id.volume_bar);
        Switch mute = (Switch) qs.findViewById(R.id.mute);
        // Recorded before muting so that un-muting can be checked against it.
        final int volume = status().getInt("cur_volume");
        assertFalse(mute.isChecked());

        mute.performClick();
        // The robot reports volume 0 while muted, and the bar is expected to follow to 0.
        LanRig.await("robot muted", 10000, () -> status().getInt("cur_volume") == 0);
        assertEquals(1, settings("mute").size());
        assertEquals(0, bar.getProgress());

        mute.performClick();
        // After un-muting, the wait is on the bar, which must return to the remembered volume; the
        // robot's status is checked afterwards.
        LanRig.await("bar shows the robot's volume", 10000, () -> bar.getProgress() == volume);
        assertEquals(1, settings("un_mute").size());
        assertEquals(volume, status().getInt("cur_volume"));
        assertFalse(mute.isChecked());
    }

    @Test
    public void motionSwitchesSetTheRobotsFlagsAndRemoteControlFollows() throws Exception {
        // The home activity is kept so that remote control can be opened from the same connected
        // session after going back.
        Activity home = LanRig.connectedHome(PHONE);
        Activity qs = LanRig.tapHomeItem(home, R.mipmap.icon_home_motionsetting);
        Switch hand = (Switch) qs.findViewById(R.id.shoubi_actioin_img);
        Switch chassis = (Switch) qs.findViewById(R.id.dipan_action_img);
        // Both motions start switched on.
        assertTrue(hand.isChecked() && chassis.isChecked());

        hand.performClick();
        LanRig.await("robot arm motion off", 10000, () -> !status().getBoolean("hand_motion"));
        chassis.performClick();
        LanRig.await("robot chassis motion off", 10000, () -> !status().getBoolean("chassic_motion"));
        // the replies set nothing that sends again
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Each request carries both flags. The first has hand off and chassis still on, and the
        // second has both off, so each switch sends the full pair. The one-second idle before the
        // count gives any further request time to appear.
        List<JSONObject> sets = settings("set_motion_setting");
        assertEquals(2, sets.size());
        assertFalse(sets.get(0).getBoolean("set_hand_motion_state"));
        assertTrue(sets.get(0).getBoolean("set_chassis_motion_state"));
        assertFalse(sets.get(1).getBoolean("set_hand_motion_state"));
        assertFalse(sets.get(1).getBoolean("set_chassis_motion_state"));
        assertFalse(hand.isChecked() || chassis.isChecked());

        // remote control: with arm motion off, quick chat and dance are switched off
        qs.findViewById(R.id.back_icon).performClick();
        Activity rc = LanRig.tapHomeItem(home, R.mipmap.icon_home_remotecontrol);
        assertEquals(RemoteControlActivity.class, rc.getClass());
        TabLayout tabs = (TabLayout) rc.findViewById(R.id.remote_tablayout);
        assertFalse(tabs.getTabAt(Constant.S_INDEX_OF_QUICKCHAT).getCustomView().findViewById(R.id.tab_tv).isEnabled());
        // Clicking the dance tab's custom view shows a toast instead of a page; the idle lets the
        // toast post.
        tabs.getTabAt(Constant.S_INDEX_OF_DANCE).getCustomView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rc.getString(R.string.hand_motion_not_avail), ShadowToast.getTextOfLatestToast());
    }

    /** The robot refuses the change (its session was ended at the robot): the switch and the app keep its state. */
    @Test
    public void refusedMotionChangeKeepsTheRobotsState() throws Exception {
        Activity qs = openQuickSettings();
        final Switch hand = (Switch) qs.findViewById(R.id.shoubi_actioin_img);
        assertTrue(hand.isChecked());
        // Must come before the click, so that the robot answers this command with
        // fail_not_connect.
        robot.releaseLock();

        hand.performClick();
        LanRig.await("robot refused", 10000, () -> "fail_not_connect".equals(LanRig.statusText()));
        // Runs the UI work queued by the refusal before the switch and MainApplication's flag are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(status().getBoolean("hand_motion"));
        assertTrue(hand.isChecked());
        assertTrue(MainApplication.getHandMotionState());
    }

    @Test
    public void voicePickedFromTheListIsSetOnTheRobot() throws Exception {
        Activity qs = openQuickSettings();
        final TextView row = (TextView) qs.findViewById(R.id.shengyou_txt);
        JSONObject robotNow = status();
        // The row starts at the display name of the robot's current speaker.
        assertEquals(name(robotNow.getString("cur_speaker")), row.getText().toString());

        qs.findViewById(R.id.shengyou).performClick();
        RecyclerView list = dialogList();
        List<String> rows = rowTexts(list);
        // The dialog lists the robot's speakers in the robot's order.
        assertEquals(speakerNames(robotNow), rows);
        // Picks a speaker other than the current one: index 1 if the current speaker is first,
        // otherwise 0. For example, with the current speaker at row 2, row 0 is chosen.
        int pick = rows.indexOf(name(robotNow.getString("cur_speaker"))) == 0 ? 1 : 0;
        // The same index in speaker_list gives the key, because the rows follow that list's order.
        final String chosen = robotNow.getJSONArray("speaker_list").getJSONObject(pick).getString("value");
        list.getChildAt(pick).performClick();

        LanRig.await("robot speaker", 10000, () -> chosen.equals(status().getString("cur_speaker")));
        List<JSONObject> sent = LanRig.requests(robot, "request_change_speaker");
        assertEquals(1, sent.size());
        // The request carries the speaker key, not its display name.
        assertEquals(chosen, sent.get(0).getString("speaker"));
        // The row updates only after the robot's reply, so it is awaited separately.
        LanRig.await("row shows the voice", 5000, () -> name(chosen).equals(row.getText().toString()));
    }

    @Test
    public void robotLanguagePickedFromTheListAndTheVoiceListFollows() throws Exception {
        Activity qs = openQuickSettings();
        final TextView language = (TextView) qs.findViewById(R.id.multiple_language_value);
        final TextView voice = (TextView) qs.findViewById(R.id.shengyou_txt);
        // The robot starts in zh_CN.
        assertEquals(name("zh_CN"), language.getText().toString());

        qs.findViewById(R.id.multi_language).performClick();
        RecyclerView list = dialogList();
        // Three fixed rows, and index 2 is en_US.
        assertEquals(Arrays.asList(name("zh_CN"), name("zh_TW"), name("en_US")), rowTexts(list));
        list.getChildAt(2).performClick();

        // The robot reports only the language part, "en", while the request carries language and
        // country as separate fields.
        LanRig.await("robot language", 10000, () -> "en".equals(status().getString("language")));
        JSONObject sent = settings("set_language").get(0);
        assertEquals("en", sent.getString("language"));
        assertEquals("US", sent.getString("country"));
        // Read after the change, so its speaker list and current speaker are those of the new
        // language.
        final JSONObject robotNow = status();
        LanRig.await("language and voice rows", 5000, () -> name("en_US").equals(language.getText().toString())
                && name(robotNow.getString("cur_speaker")).equals(voice.getText().toString()));
        // Lets the remaining queued UI work finish before the voice list is opened again.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        qs.findViewById(R.id.shengyou).performClick();
        // The voice dialog now lists the new language's speakers.
        assertEquals(speakerNames(robotNow), rowTexts(dialogList()));
    }
}
