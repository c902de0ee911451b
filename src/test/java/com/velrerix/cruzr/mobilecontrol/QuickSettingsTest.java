package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.QSettingActivity;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.business.RobotStringUtils;
import com.velrerix.cruzr.mobilecontrol.communication.command.DisconnectCommand;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.RemoteControlActivity;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.robot.RobotStandIn;

/** Quick settings of the robot, from the app's start in LAN mode against the robot stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    /** One robot for the class: the app keeps its TCP socket to it between tests. */
    private static RobotStandIn robot;

    @BeforeClass
    public static void startRobot() throws Exception {
        robot = LanRig.startRobot(false);
    }

    @AfterClass
    public static void stopRobot() {
        robot.stop();
    }

    /** Releases the robot, so that the next test connects from the login screen again. */
    @After
    public void disconnect() throws Exception {
        MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(null), LanRig.ROBOT, true);
        LanRig.await("robot released", 15000, () -> "unlocked".equals(status().getString("result")));
    }

    /** App start, connect on the login screen: the home screen. */
    private static Activity openHome() throws Exception {
        LanRig.lanMode();
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("account", "android_h8");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (RobotBeanDao.getInstance().findBy(LanRig.ROBOT) == null) {
            LanRig.storeRobot(6);
        }
        final Activity login = AppStart.launch(1500);
        LanRig.await("robot seen idle", 15000,
                () -> RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status == 2);
        login.findViewById(R.id.connect_robot).performClick();
        LanRig.await("home opened", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
        return AppStart.follow(login, 500);
    }

    /** Taps the home grid's item with this icon and follows to the screen it opens. */
    private static Activity openFromHome(Activity home, int iconId) {
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeItemBean) grid.getAdapter().getItem(i)).iconId == iconId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return AppStart.follow(home, 500);
    }

    private static Activity openQuickSettings() throws Exception {
        Activity screen = openFromHome(openHome(), R.mipmap.icon_home_motionsetting);
        assertEquals(QSettingActivity.class, screen.getClass());
        return screen;
    }

    /** The robot's state as it reports it in its status. */
    private static JSONObject status() throws Exception {
        return new JSONObject(robot.getStatus());
    }

    /** The contents of the requests the robot got with this title or business, in order. */
    private static List<JSONObject> received(String titleOrBusiness) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String msg : robot.getReceived()) {
            JSONObject root = new JSONObject(msg);
            JSONObject content = root.getJSONObject("content");
            if (titleOrBusiness.equals(root.getString("title"))
                    || titleOrBusiness.equals(content.optString("business"))) {
                out.add(content);
            }
        }
        return out;
    }

    private static JSONObject last(String titleOrBusiness) throws Exception {
        List<JSONObject> all = received(titleOrBusiness);
        return all.get(all.size() - 1);
    }

    /** The text the app shows for a speaker or language key. */
    private static String name(String key) {
        return RuntimeEnvironment.getApplication().getString(RobotStringUtils.getStringId(key));
    }

    /** The rows of the select list dialog now showing. */
    private static RecyclerView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper();
        return (RecyclerView) dialog.findViewById(R.id.list);
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
        }
        return out;
    }

    private static List<String> speakerNames(JSONObject status) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray list = status.getJSONArray("speaker_list");
        for (int i = 0; i < list.length(); i++) {
            out.add(name(list.getJSONObject(i).getString("value")));
        }
        return out;
    }

    @Test
    public void volumeBarSetsTheRobotsVolume() throws Exception {
        Activity qs = openQuickSettings();
        SeekBar bar = (SeekBar) qs.findViewById(R.id.volume_bar);
        int before = status().getInt("cur_volume");
        assertEquals(before, bar.getProgress());

        int key = before > 50 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        final int chosen = bar.getProgress();
        assertTrue(chosen != before);
        LanRig.await("robot volume", 10000, () -> status().getInt("cur_volume") == chosen);
        assertEquals(chosen, last("request_change_volume").getInt("volume"));
        assertEquals(chosen, bar.getProgress());
    }

    @Test
    public void muteSwitchMutesAndUnmutesAndTheBarShowsTheRobotsVolume() throws Exception {
        Activity qs = openQuickSettings();
        final SeekBar bar = (SeekBar) qs.findViewById(R.id.volume_bar);
        Switch mute = (Switch) qs.findViewById(R.id.mute);
        final int volume = status().getInt("cur_volume");
        assertFalse(mute.isChecked());

        mute.performClick();
        LanRig.await("robot muted", 10000, () -> status().getInt("cur_volume") == 0);
        assertEquals(1, received("mute").size());
        assertEquals(0, bar.getProgress());

        mute.performClick();
        LanRig.await("bar shows the robot's volume", 10000, () -> bar.getProgress() == volume);
        assertEquals(1, received("un_mute").size());
        assertEquals(volume, status().getInt("cur_volume"));
        assertFalse(mute.isChecked());
    }

    @Test
    public void motionSwitchesSetTheRobotsFlagsAndRemoteControlFollows() throws Exception {
        Activity home = openHome();
        Activity qs = openFromHome(home, R.mipmap.icon_home_motionsetting);
        final Switch hand = (Switch) qs.findViewById(R.id.shoubi_actioin_img);
        final Switch chassis = (Switch) qs.findViewById(R.id.dipan_action_img);
        assertTrue(hand.isChecked() && chassis.isChecked());

        hand.performClick();
        LanRig.await("robot arm motion off", 10000, () -> "false".equals(status().getString("hand_motion")));
        chassis.performClick();
        LanRig.await("robot chassis motion off", 10000, () -> "false".equals(status().getString("chassic_motion")));
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<JSONObject> sets = received("set_motion_setting");
        assertEquals(2, sets.size());
        assertFalse(sets.get(1).getBoolean("set_hand_motion_state"));
        assertFalse(sets.get(1).getBoolean("set_chassis_motion_state"));
        assertFalse(hand.isChecked() || chassis.isChecked());

        qs.findViewById(R.id.back_icon).performClick();
        Activity rc = openFromHome(home, R.mipmap.icon_home_remotecontrol);
        assertEquals(RemoteControlActivity.class, rc.getClass());
        TabLayout tabs = (TabLayout) rc.findViewById(R.id.remote_tablayout);
        assertFalse(tabs.getTabAt(Constant.S_INDEX_OF_QUICKCHAT).getCustomView().findViewById(R.id.tab_tv).isEnabled());
        tabs.getTabAt(Constant.S_INDEX_OF_DANCE).getCustomView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rc.getString(R.string.hand_motion_not_avail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMotionChangeRevertsTheSwitchWithoutSendingAgain() throws Exception {
        Activity qs = openQuickSettings();
        final Switch chassis = (Switch) qs.findViewById(R.id.dipan_action_img);
        final boolean before = chassis.isChecked();
        assertEquals(before, status().getBoolean("chassic_motion"));
        // The robot lets this phone go, so it refuses the change.
        MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(null), LanRig.ROBOT, true);
        LanRig.await("robot released", 10000, () -> "unlocked".equals(status().getString("result")));
        final int sent = received("set_motion_setting").size();

        chassis.performClick();
        LanRig.await("switch back", 10000, () -> chassis.isChecked() == before);
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(sent + 1, received("set_motion_setting").size());
        assertEquals(before, chassis.isChecked());
        assertEquals(before, MainApplication.getChassisMotionState());
        assertEquals(before, status().getBoolean("chassic_motion"));
    }

    @Test
    public void voicePickedFromTheListIsSetOnTheRobot() throws Exception {
        Activity qs = openQuickSettings();
        final TextView row = (TextView) qs.findViewById(R.id.shengyou_txt);
        JSONObject robotNow = status();
        String current = robotNow.getString("cur_speaker");
        assertEquals(name(current), row.getText().toString());

        qs.findViewById(R.id.shengyou).performClick();
        RecyclerView list = dialogList();
        List<String> rows = rowTexts(list);
        assertEquals(speakerNames(robotNow), rows);
        int pick = rows.indexOf(name(current)) == 0 ? 1 : 0;
        final String chosen = robotNow.getJSONArray("speaker_list").getJSONObject(pick).getString("value");
        list.getChildAt(pick).performClick();

        LanRig.await("robot speaker", 10000, () -> chosen.equals(status().getString("cur_speaker")));
        assertEquals(chosen, last("request_change_speaker").getString("speaker"));
        LanRig.await("row shows the voice", 5000, () -> name(chosen).equals(row.getText().toString()));
    }

    @Test
    public void robotLanguagePickedFromTheListAndTheVoiceListFollows() throws Exception {
        Activity qs = openQuickSettings();
        final TextView language = (TextView) qs.findViewById(R.id.multiple_language_value);
        final TextView voice = (TextView) qs.findViewById(R.id.shengyou_txt);
        assertEquals(name("zh_CN"), language.getText().toString());

        // to English and back: the voice row and list follow what the robot replies each time
        for (final String key : new String[]{"en_US", "zh_CN"}) {
            qs.findViewById(R.id.multi_language).performClick();
            RecyclerView list = dialogList();
            assertEquals(3, list.getChildCount());
            int pick = java.util.Arrays.asList(RobotStringUtils.LANGUAGE_LIST).indexOf(key);
            list.getChildAt(pick).performClick();

            LanRig.await("robot language", 10000,
                    () -> key.equals(status().getString("language") + "_" + status().getString("country")));
            JSONObject sent = last("set_language");
            assertEquals(key, sent.getString("language") + "_" + sent.getString("country"));
            LanRig.await("language row", 5000, () -> name(key).equals(language.getText().toString()));
            final JSONObject robotNow = status();
            LanRig.await("voice row", 5000,
                    () -> name(robotNow.getString("cur_speaker")).equals(voice.getText().toString()));
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

            qs.findViewById(R.id.shengyou).performClick();
            assertEquals(speakerNames(robotNow), rowTexts(dialogList()));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
