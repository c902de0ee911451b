/*
 * Shared navigation for SettingsTest and AboutTest. menu launches the app, leaves login through
 * the jump button and opens the drawer's settings menu from home; fromMenu goes one screen further
 * and renameScreen goes two. sp and icon read a stored pref and an ImageView's drawable resource
 * id for assertions.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.activity.EnterpriseEditSettingActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.robolectric.RuntimeEnvironment;

/** The drawer's settings menu, reached from the app's start (SettingsTest and AboutTest). */
final class SettingsMenu {

    private SettingsMenu() {
    }

    static String sp(String key) {
        // Returns null when the key was never stored.
        return SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).getValueFromSP(key, null);
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** From the app's start: login, home, then the drawer's settings menu. */
    static Activity menu() {
        Activity login = AppStart.launch(3000);
        login.findViewById(R.id.jump).performClick();
        Activity home = AppStart.follow(login, 1000);
        assertTrue(home instanceof MainActivity);
        home.findViewById(R.id.iv_home_setting).performClick();
        // The menu opens as a new activity started from home, which AppStart.follow starts and
        // returns.
        return AppStart.follow(home, 500);
    }

    /** The screen that an item of the settings menu opens. */
    static Activity fromMenu(int item) {
        Activity home = menu();
        home.findViewById(item).performClick();
        return AppStart.follow(home, 500);
    }

    static EnterpriseEditSettingActivity renameScreen() {
        Activity settings = SettingsMenu.fromMenu(R.id.tv_setting_setup);
        settings.findViewById(R.id.rl_setting_company).performClick();
        Activity rename = AppStart.follow(settings, 500);
        // Fails here if the company row opened any other screen.
        assertTrue(rename instanceof EnterpriseEditSettingActivity);
        return (EnterpriseEditSettingActivity) rename;
    }
}
