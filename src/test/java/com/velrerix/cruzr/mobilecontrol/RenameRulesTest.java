package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditSettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules of renaming the company. */
@RunWith(RobolectricTestRunner.class)
public class RenameRulesTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
        standIns.vendor();
    }

    @Test
    public void renameInputRules() throws Exception {
        EnterpriseEditSettingActivity rename = SettingsMenu.renameScreen();
        EditText name = rename.findViewById(R.id.et_company_name);

        name.setText("ab c-1_Z!");
        assertEquals("abc1_Z", name.getText().toString());

        name.setText("0123456789012345678901234567890123");
        assertEquals(rename.getString(R.string.setting_company_tag), ShadowToast.getTextOfLatestToast());
        assertEquals(30, name.getText().length());

        name.setText("99999");
        rename.findViewById(R.id.tv_top_right).performClick();
        TextView tag = rename.findViewById(R.id.tv_activity_enterprise_tag);
        LanRig.await("the vendor's refusal", 8000, () -> tag.getText().length() > 0);
        assertEquals(rename.getString(R.string.loging_enterprise_name_error_1), tag.getText().toString());
        assertEquals(LanRig.ROOM, SettingsMenu.sp("room_no"));
    }
}
