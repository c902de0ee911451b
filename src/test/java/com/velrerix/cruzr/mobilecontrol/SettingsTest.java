/*
 * Each test starts from a fresh process in LAN mode, reaches its screen through SettingsMenu, and
 * checks the prefs SpUtils stores, switch icons and MsgManager's transport. Where a robot or
 * vendor is started, it also checks the requests that robot or vendor receives. The rename tests
 * start the vendor to answer the company check, and the mode and language tests start the robot.
 * The language test sets zh_CN, follows the restart intent, waits for a new connect request, and
 * then checks texts and action names in Chinese.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditSettingActivity;
import com.velrerix.cruzr.mobilecontrol.activity.MutipleLanguageActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingActivity;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.robot.RobotStandIn;

/**
 * The settings screen: LAN / cloud mode, refusing calls, renaming the company, app language. The
 * language chosen stays in SpUtils' prefs (a static that outlives each test's Application) for the
 * next test of the class, so the tests that read the manual's language are in AboutTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so state left by the previous test does not carry over.
        LanRig.freshProcess();
        LanRig.lanMode();
    }

    @Test
    public void modeSwitchChoosesTheTransportAndTheRobotIsFoundOnTheLan() throws Exception {
        Activity settings = SettingsMenu.fromMenu(R.id.tv_setting_setup);
        assertTrue(settings instanceof SettingActivity);
        ImageView mode = settings.findViewById(R.id.iv_setting_show_model);
        // The open icon means LAN mode is on at the start.
        assertEquals(R.mipmap.bt_switch_open, SettingsMenu.icon(mode));

        mode.performClick();
        // Switching off stores "0" and puts MsgManager on cloud; switching on again stores "1" and
        // returns to LAN.
        assertEquals("0", SettingsMenu.sp("key_show_model"));
        assertFalse(MsgManager.getInstance().isLocalNet());
        assertEquals(R.mipmap.bt_switch_close, SettingsMenu.icon(mode));

        mode.performClick();
        assertEquals("1", SettingsMenu.sp("key_show_model"));
        assertTrue(MsgManager.getInstance().isLocalNet());
        // The robot starts only after LAN is back on, so finding its IP shows that the status poll
        // is running again.
        standIns.robot();
        LanRig.await("the status poll finds the robot", 12000,
                () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);
    }

    @Test
    public void refuseCallsSwitchStoresTheSetting() {
        Activity settings = SettingsMenu.fromMenu(R.id.tv_setting_setup);
        ImageView callIn = settings.findViewById(R.id.iv_setting_disallow_callin);
        assertEquals(R.mipmap.bt_switch_close, SettingsMenu.icon(callIn));
        callIn.performClick();
        // Switching on stores "1" under key_disallow_callin and swaps the icon to open.
        assertEquals("1", SettingsMenu.sp("key_disallow_callin"));
        assertEquals(R.mipmap.bt_switch_open, SettingsMenu.icon(callIn));
    }

    @Test
    public void renameSavesAListedCompanyAndSettingsShowsIt() throws Exception {
        standIns.vendor();
        EnterpriseEditSettingActivity rename = SettingsMenu.renameScreen();
        ((EditText) rename.findViewById(R.id.et_company_name)).setText("20002");
        rename.findViewById(R.id.tv_top_right).performClick();
        // The rename screen finishes once the vendor accepts the name.
        LanRig.await("the vendor's answer", 8000, rename::isFinishing);
        assertEquals("20002", SettingsMenu.sp("room_no"));
        // A new SettingActivity reads room_no back into the company row.
        Activity settings = AppStart.open(new Intent(rename, SettingActivity.class));
        assertEquals("20002", ((TextView) settings.findViewById(R.id.tv_setting_company_name)).getText().toString());
    }

    @Test
    public void renameInputRules() throws Exception {
        standIns.vendor();
        EnterpriseEditSettingActivity rename = SettingsMenu.renameScreen();
        EditText name = rename.findViewById(R.id.et_company_name);

        name.setText("ab c-1_Z!");
        // Only letters, digits and underscore are kept: "ab c-1_Z!" loses the space, the '-' and
        // the '!'.
        assertEquals("abc1_Z", name.getText().toString());

        name.setText("0123456789012345678901234567890123");
        assertEquals(rename.getString(R.string.setting_company_tag), ShadowToast.getTextOfLatestToast());
        // A 34-character input is cut to 30, and a toast states the rule.
        assertEquals(30, name.getText().length());

        name.setText("99999");
        rename.findViewById(R.id.tv_top_right).performClick();
        TextView tag = rename.findViewById(R.id.tv_activity_enterprise_tag);
        // The tag stays empty until the vendor answers. "99999" is refused, so room_no keeps
        // LanRig.ROOM.
        LanRig.await("the vendor's refusal", 8000, () -> tag.getText().length() > 0);
        assertEquals(rename.getString(R.string.loging_enterprise_name_error_1), tag.getText().toString());
        assertEquals(LanRig.ROOM, SettingsMenu.sp("room_no"));
    }

    @Test
    public void languageRestartsHomeReconnectsAndShowsInTheNewLanguage() throws Exception {
        RobotStandIn robot = standIns.robot();
        Activity home = LanRig.connectedHome("android_language");
        home.findViewById(R.id.iv_home_setting).performClick();
        AppStart.follow(home, 500);
        home.findViewById(R.id.tv_setting_setup).performClick();
        Activity settings = AppStart.follow(home, 500);
        settings.findViewById(R.id.rl_setting_multiple_language).performClick();
        Activity language = AppStart.follow(settings, 500);
        assertTrue(language instanceof MutipleLanguageActivity);

        language.findViewById(R.id.rl_language_chinese).performClick();
        // Picking Chinese shows its check mark and hides the English one before saving.
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_language_chinese).getVisibility());
        assertEquals(View.GONE, language.findViewById(R.id.iv_language_english).getVisibility());
        language.findViewById(R.id.tv_top_right).performClick();
        // Saving stores zh_CN through LocaleHelper.
        assertEquals("zh_CN", LocaleHelper.getLanguage(language));

        Intent restart = shadowOf(language).getNextStartedActivity();
        // The restart intent asks home to reconnect to the robot it was connected to.
        assertTrue(restart.getBooleanExtra("try_connect_connected_robot", false));
        // The connects are counted first, so the await sees one new request rather than the first
        // connection.
        int connects = LanRig.requests(robot, "request_connect_robot").size();
        AppStart.open(restart);
        LanRig.await("the reconnect", 12000, () -> LanRig.requests(robot, "request_connect_robot").size() > connects);

        Activity again = AppStart.open(new Intent(language, SettingActivity.class));
        // The language row now shows simplified Chinese.
        assertEquals(again.getString(R.string.simplified_chinese),
                ((TextView) again.findViewById(R.id.tv_setting_multiple_language)).getText().toString());
        List<ActionBean> actions = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
        String[] chinese = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.action_names_cn);
        // The first action name comes from action_names_cn, so the actions were reloaded in
        // Chinese.
        assertEquals(chinese[0], actions.get(0).getActionName());
    }
}
