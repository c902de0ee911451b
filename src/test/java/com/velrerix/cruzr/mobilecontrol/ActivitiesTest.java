/*
 * Opens each listed activity under Robolectric, one at a time, and gathers every failure instead
 * of stopping at the first. Most are opened with a bare intent; the rest get the extras named
 * below, built around the account "robot_1". A RobotDeviceBean with that account is added through
 * RobotBeanDao before any screen opens. The single assertion at the end reports the class and the
 * error of each screen that threw.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest is created and resumed with the extras its callers give. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * Class names below are relative to this package prefix.
     */
    private static final String PKG = "com.velrerix.cruzr.mobilecontrol.";

    private static Intent intent(String name) throws Exception {
        // Class.forName throws if a listed name does not exist, and that fails the whole test
        // before any screen opens.
        return new Intent(RuntimeEnvironment.getApplication(), Class.forName(PKG + name));
    }

    @Test
    public void everyDeclaredActivityResumes() throws Exception {
        RobotParamInfo robot = new RobotParamInfo();
        robot.robotAccount = "robot_1";
        robot.robotName = "robot_1";
        RobotDeviceBean stored = new RobotDeviceBean();
        stored.robotAccount = "robot_1";
        stored.robotName = "robot_1";
        // The stored bean uses the same account and name as the robot passed in the extras.
        RobotBeanDao.getInstance().add(stored);
        List<Intent> intents = new ArrayList<>();
        // These screens are opened with no extras.
        for (String name : new String[]{"activity.InitActivity", "activity.EnterpriseEditLoginActivity",
                "LoginActivity", "MainActivity", "EditActivity", "activity.ScanActivity",
                "activity.SettingDeviceListActivity", "activity.SettingActivity",
                "activity.EnterpriseEditSettingActivity", "activity.MutipleLanguageActivity",
                "activity.AboutActivity", "activity.HelpActivity", "activity.SettingContactActivity",
                "activity.QuickChatActivity", "activity.EmotionEditActivity", "activity.EmotionMsgActivity",
                "activity.SettingEditActivity", "remotecontrol.RemotePwrManagerActivity",
                "remotecontrol.RemoteMotionSettingsActivity", "test.TestActivity"}) {
            intents.add(intent(name));
        }
        // These screens are given the extras their callers pass; ChoiceActionActivity gets an
        // empty action key.
        intents.add(intent("activity.QSettingActivity").putExtra("robot_info", robot));
        intents.add(intent("remotecontrol.RemoteControlActivity").putExtra("robot_info", robot));
        intents.add(intent("activity.ChoiceActionActivity").putExtra("key_action", ""));
        intents.add(intent("map.MapActivity").putExtra("current_robot_account", "robot_1"));
        intents.add(intent("agora.ChannelActivity").putExtra("invite_channel", "room")
                .putExtra("robot_num", "robot_1"));
        List<String> failed = new ArrayList<>();
        for (Intent it : intents) {
            // Each screen has its own try, so one failure does not skip the rest.
            try {
                Activity activity = AppStart.open(it);
                // Running the main looper's posted work inside the try makes errors from it count
                // against this screen.
                ShadowLooper.idleMainLooper();
                activity.finish();
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(it.getComponent().getShortClassName() + ": " + t);
            }
        }
        // The message lists every failed screen with its short class name and the error.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
