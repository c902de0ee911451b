package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditSettingActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Renaming the company from the settings. */
@RunWith(RobolectricTestRunner.class)
public class RenameCompanyTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
        standIns.vendor();
    }

    @Test
    public void renameSavesAListedCompanyAndSettingsShowsIt() throws Exception {
        EnterpriseEditSettingActivity rename = SettingsMenu.renameScreen();
        ((EditText) rename.findViewById(R.id.et_company_name)).setText("20002");
        rename.findViewById(R.id.tv_top_right).performClick();
        LanRig.await("the vendor's answer", 8000, rename::isFinishing);
        assertEquals("20002", SettingsMenu.sp("room_no"));
        Activity settings = AppStart.open(new Intent(rename, SettingActivity.class));
        assertEquals("20002", ((TextView) settings.findViewById(R.id.tv_setting_company_name)).getText().toString());
    }
}
