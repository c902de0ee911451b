package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu's help item. */
@RunWith(RobolectricTestRunner.class)
public class MenuHelpTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
    }

    @Test
    public void menuHelpOpensTheManualInAViewer() {
        Activity home = SettingsMenu.menu();
        home.findViewById(R.id.tv_setting_help).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith(".pdf"));
        assertNotNull(home);
    }
}
