package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refuse incoming calls switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCallInTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
    }

    @Test
    public void refuseCallsSwitchStoresTheSetting() {
        Activity settings = SettingsMenu.fromMenu(R.id.tv_setting_setup);
        ImageView callIn = settings.findViewById(R.id.iv_setting_disallow_callin);
        assertEquals(R.mipmap.bt_switch_close, SettingsMenu.icon(callIn));
        callIn.performClick();
        assertEquals("1", SettingsMenu.sp("key_disallow_callin"));
        assertEquals(R.mipmap.bt_switch_open, SettingsMenu.icon(callIn));
    }
}
