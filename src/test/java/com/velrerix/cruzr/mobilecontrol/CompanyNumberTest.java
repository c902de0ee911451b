/*
 * Checks the company number screen shown at first start. setUp clears the stored "room_no" so that
 * the app opens EnterpriseEditLoginActivity, and it starts the vendor before launching. Each test
 * types a number and taps enter, then checks the stored room number, the vendor's received
 * requests and whether Login opened.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditLoginActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.vendor.VendorStandIn;

/** Job 1: the company number asked at the first start, checked with the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNumberTest {

    private VendorStandIn vendor;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        LanRig.freshProcess();
        LanRig.lanMode();
        // An empty "room_no" is what sends the launch to the company number screen asserted below.
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("room_no", "");
        // Started before launch so that the screen's check can reach it; stopped after each test.
        vendor = LanRig.startVendor();
        screen = AppStart.launch(1500);
        assertEquals(EnterpriseEditLoginActivity.class, screen.getClass());
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private void enter(String number) {
        ((EditText) screen.findViewById(R.id.et_enterprise_name)).setText(number);
        // Sets the text directly and clicks without idling the looper, so the tests poll for the
        // outcome.
        screen.findViewById(R.id.tv_enterprise_enter).performClick();
    }

    private String roomNo() {
        // Returns "" when no number has been saved.
        return SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).getValueFromSP("room_no", "");
    }

    @Test
    public void listedNumberIsSavedAndLoginOpens() throws Exception {
        enter("20002");
        // Waits up to 10 s for a started activity, then follow opens it with 500 ms of looper
        // time.
        LanRig.await("login", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, AppStart.follow(screen, 500).getClass());
        assertEquals("20002", roomNo());
        // The first vendor request is the PUT that carries the number as enterpriseNum.
        assertEquals("PUT /cruzr-rest/robot {\"enterpriseNum\":\"20002\"}", vendor.getReceived().get(0));
    }

    @Test
    public void unlistedNumberShowsError() throws Exception {
        enter("30003");
        final String error = screen.getString(R.string.loging_enterprise_name_error_1);
        final TextView tag = (TextView) screen.findViewById(R.id.tv_activity_enterprise_tag);
        // A refused number shows loging_enterprise_name_error_1 in the tag line, leaves room_no
        // empty and opens nothing.
        LanRig.await("error", 10000, () -> error.equals(tag.getText().toString()));
        assertEquals("", roomNo());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void blankInputSendsNothing() throws Exception {
        enter("   ");
        // Checks blank input after 500 ms of real time plus an idle main looper: the vendor got no
        // request, nothing opened and nothing was saved.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(vendor.getReceived().isEmpty());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        assertEquals("", roomNo());
    }
}
