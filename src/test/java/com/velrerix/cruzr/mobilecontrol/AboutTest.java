package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.AboutActivity;
import com.velrerix.cruzr.mobilecontrol.activity.HelpActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingContactActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, the help manual and contact. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
        standIns.vendor();
    }

    @Test
    public void aboutShowsTheVersionOpensTheManualAndContact() throws Exception {
        Activity about = SettingsMenu.fromMenu(R.id.tv_setting_about);
        assertTrue(about instanceof AboutActivity);
        TextView version = about.findViewById(R.id.tv_version_info);
        LanRig.await("the version", 5000, () -> version.getText().toString().equals("V1.07"));

        about.findViewById(R.id.menu_about_help).performClick();
        Activity help = AppStart.follow(about, 200);
        assertTrue(help instanceof HelpActivity);
        LanRig.await("the manual", 8000, () -> AppStart.texts(help).contains("manual_en.pdf"));

        about.findViewById(R.id.menu_about_contact).performClick();
        assertTrue(AppStart.follow(about, 200) instanceof SettingContactActivity);
    }
}
