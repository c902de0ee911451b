package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.activity.SettingActivity;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.robot.RobotStandIn;

/** LAN / cloud mode switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsModeTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
    }

    @Test
    public void modeSwitchChoosesTheTransportAndTheRobotIsFoundOnTheLan() throws Exception {
        Activity settings = SettingsMenu.fromMenu(R.id.tv_setting_setup);
        assertTrue(settings instanceof SettingActivity);
        ImageView mode = settings.findViewById(R.id.iv_setting_show_model);
        assertEquals(R.mipmap.bt_switch_open, SettingsMenu.icon(mode));

        mode.performClick();
        assertEquals("0", SettingsMenu.sp("key_show_model"));
        assertFalse(MsgManager.getInstance().isLocalNet());
        assertEquals(R.mipmap.bt_switch_close, SettingsMenu.icon(mode));

        mode.performClick();
        assertEquals("1", SettingsMenu.sp("key_show_model"));
        assertTrue(MsgManager.getInstance().isLocalNet());
        RobotStandIn robot = standIns.robot();
        LanRig.await("the status poll finds the robot", 12000,
                () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);
    }
}
