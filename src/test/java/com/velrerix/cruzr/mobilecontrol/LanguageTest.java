package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.MutipleLanguageActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingActivity;
import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.robot.RobotStandIn;

/** App language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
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
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_language_chinese).getVisibility());
        assertEquals(View.GONE, language.findViewById(R.id.iv_language_english).getVisibility());
        language.findViewById(R.id.tv_top_right).performClick();
        assertEquals("zh_CN", LocaleHelper.getLanguage(language));

        Intent restart = shadowOf(language).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("try_connect_connected_robot", false));
        int connects = LanRig.requests(robot, "request_connect_robot").size();
        AppStart.open(restart);
        LanRig.await("the reconnect", 12000, () -> LanRig.requests(robot, "request_connect_robot").size() > connects);

        Activity again = AppStart.open(new Intent(language, SettingActivity.class));
        assertEquals(again.getString(R.string.simplified_chinese),
                ((TextView) again.findViewById(R.id.tv_setting_multiple_language)).getText().toString());
        List<ActionBean> actions = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
        String[] chinese = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.action_names_cn);
        assertEquals(chinese[0], actions.get(0).getActionName());
    }
}
