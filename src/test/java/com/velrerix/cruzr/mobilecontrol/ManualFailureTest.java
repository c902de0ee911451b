package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.velrerix.cruzr.mobilecontrol.activity.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A failed download of the help manual. */
@RunWith(RobolectricTestRunner.class)
public class ManualFailureTest {

    @Before
    public void setUp() throws Exception {
        LanRig.lanMode();
    }

    @Test
    public void withNoManualServerTheHelpScreenShowsTheFailure() throws Exception {
        Activity help = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        LanRig.await("the failure", 8000, () -> "Loading err".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(help.findViewById(R.id.pdfView));
    }
}
