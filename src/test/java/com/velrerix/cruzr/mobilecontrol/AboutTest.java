/*
 * Robolectric tests of the about screen (version, help manual, contact), the help screen when the
 * manual cannot be fetched, and the settings menu's help item. Before each test, setUp calls
 * LanRig.freshProcess and LanRig.lanMode, and screens are reached through SettingsMenu or
 * AppStart. Slow results are polled with LanRig.await, given a label, a time in milliseconds and a
 * condition.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerix.cruzr.mobilecontrol.activity.AboutActivity;
import com.velrerix.cruzr.mobilecontrol.activity.HelpActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingContactActivity;
import com.velrerix.cruzr.mobilecontrol.utils.ThreadPool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** About, the help manual (and its failed download) and contact; the settings menu's help item. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    @Before
    public void setUp() throws Exception {
        LanRig.freshProcess();
        LanRig.lanMode();
    }

    @Test
    public void aboutShowsTheVersionOpensTheManualAndContact() throws Exception {
        // Only this test calls vendor(), before the screen opens; the version text it then awaits
        // is "V1.07".
        standIns.vendor();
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

    @Test
    public void versionSaysUpToDateAndLeavingBeforeItIsReadIsQuiet() throws Exception {
        Activity about = SettingsMenu.fromMenu(R.id.tv_setting_about);
        about.findViewById(R.id.menu_about_version).performClick();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The text comparison is literal, so changing the string resource breaks this check.
        assertEquals("Already the newest version", ((TextView) toast.getView()).getText().toString());

        // The pool is busy while the screen opens again and is left: its version comes after.
        final CountDownLatch busy = new CountDownLatch(1);
        // Five tasks block on the latch, so the pool is occupied before the second About screen
        // opens.
        for (int i = 0; i < 5; i++) {
            ThreadPool.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared when it threw.
                    Thread.currentThread().interrupt();
                }
            });
        }
        // A second instance from the same intent is run through its whole lifecycle and destroyed
        // while the pool is still blocked.
        Robolectric.buildActivity(AboutActivity.class, about.getIntent()).setup().pause().stop().destroy();
        busy.countDown();
        // Gives the pool threads time to run the queued work once the latch is released.
        Thread.sleep(500);
        // Runs whatever that work posted to the main thread, so any callback into the destroyed
        // screen runs here; the test only fails if something throws.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withNoManualServerTheHelpScreenShowsTheFailure() throws Exception {
        Activity help = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        LanRig.await("the failure", 8000, () -> "Loading err".equals(ShadowToast.getTextOfLatestToast()));
        // findViewById returns null when no view with that id is in the hierarchy, so this checks
        // that no PDF view was added.
        assertNull(help.findViewById(R.id.pdfView));
    }

    @Test
    public void menuHelpOpensTheManualInAViewer() {
        Activity home = SettingsMenu.menu();
        home.findViewById(R.id.tv_setting_help).performClick();
        // The shadow records the started intent; no viewer activity actually runs.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith(".pdf"));
        assertNotNull(home);
    }
}
