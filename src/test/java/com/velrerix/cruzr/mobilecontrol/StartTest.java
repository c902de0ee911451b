package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the app starts from its launcher and shows the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRoutesAFreshInstallToTheCompanyNumberScreen() {
        Activity screen = AppStart.launch(3000);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Visible texts: " + AppStart.texts(screen));
        assertEquals(EnterpriseEditLoginActivity.class, screen.getClass());
    }
}
