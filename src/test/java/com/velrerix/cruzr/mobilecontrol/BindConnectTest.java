/*
 * Covers binding a new robot and connecting a stored one over the LAN. Each test starts from a
 * fresh app process in LAN mode, with the robot supplied by the LanRig.StandIns rule. The tests
 * drive the screens with AppStart and hand activity results back as the system would. They then
 * check both the app's storage, through RobotBeanDao, and the messages the robot received.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.ScanActivity;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.robot.RobotStandIn;

/** Jobs 2 and 3: bind a robot through Login and Scan, and connect a saved one from the cover flow. */
@RunWith(RobolectricTestRunner.class)
public class BindConnectTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;

    @Before
    public void setUp() throws Exception {
        LanRig.freshProcess();
        LanRig.lanMode();
        // Taken from the rule only after freshProcess and lanMode have run.
        robot = standIns.robot();
    }

    private static String robotNameOnHome(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_home_robot_name)).getText().toString();
    }

    private boolean robotGot(String title, String phone) {
        for (String msg : robot.getReceived()) {
            // True only when a single message holds both the quoted title and the exact
            // "account":"<phone>" pair; matching is on raw JSON text, so differently spaced JSON
            // would not match.
            if (msg.contains("\"" + title + "\"") && msg.contains("\"account\":\"" + phone + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindThroughScanWrongThenRightPassword() throws Exception {
        final Activity login = AppStart.launch(1500);
        Button bind = (Button) login.findViewById(R.id.connect_robot);
        assertEquals(login.getString(R.string.bound_robot), bind.getText().toString());
        bind.performClick();
        // The bind click's intent is opened directly instead of through AppStart.follow, so that
        // it can be passed back to receiveResult once ScanActivity finishes.
        Intent scanIntent = shadowOf(login).getNextStartedActivity();
        final Activity scan = AppStart.open(scanIntent);
        assertEquals(ScanActivity.class, scan.getClass());
        // Binding waits up to 10 s until LAN discovery has found an IP for the robot.
        LanRig.await("robot found", 10000, () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);

        // With the wrong password "999999", the app shows pwd_error and stores nothing for the
        // robot.
        LanRig.bindByHand(scan, LanRig.ROBOT, "999999");
        final String pwdError = scan.getString(R.string.pwd_error);
        LanRig.await("pwd_error", 10000, () -> pwdError.equals(LanRig.statusText()));
        assertEquals(null, RobotBeanDao.getInstance().findBy(LanRig.ROBOT));

        LanRig.bindByHand(scan, LanRig.ROBOT, LanRig.PWD);
        // With the right password, ScanActivity finishes on its own, and the stored row carries
        // the password, room and name the robot was built with.
        LanRig.await("bound", 10000, scan::isFinishing);
        RobotDeviceBean stored = RobotBeanDao.getInstance().findBy(LanRig.ROBOT);
        assertEquals(LanRig.PWD, stored.pwd);
        assertEquals(LanRig.ROOM, stored.roomNo);
        assertEquals(LanRig.ROBOT, stored.robotName);

        // Delivers Scan's result code and data to Login as the system would on return; Login then
        // starts the home screen, which is awaited before follow takes over.
        shadowOf(login).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        LanRig.await("home opened", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
        final Activity home = AppStart.follow(login, 500);
        assertEquals(MainActivity.class, home.getClass());
        LanRig.await("robot on home", 5000, () -> LanRig.ROBOT.equals(robotNameOnHome(home)));
        // The connect request carries the account that AgoraManager holds.
        assertTrue(robotGot("request_connect_robot", AgoraManager.getInstance().getAccount()));
    }

    @Test
    public void connectSavedRobotFromCoverFlow() throws Exception {
        final Activity home = LanRig.connectedHome("android_bind");
        assertEquals(MainActivity.class, home.getClass());
        LanRig.await("robot on home", 5000, () -> LanRig.ROBOT.equals(robotNameOnHome(home)));
        // Status 1 is the value DataTest maps a robot locked by this phone to.
        assertEquals(1, RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status);
    }

    @Test
    public void robotLockedByAnotherPhoneIsBusy() throws Exception {
        // The robot is stored with status 6 and then locked by another account, so the app has to
        // learn the busy state from the robot itself.
        LanRig.storeRobot(6);
        robot.lockBy("android_other");
        final Activity login = AppStart.launch(1500);
        // Status 3 is the value DataTest maps a robot locked by another account to; up to 15 s is
        // allowed for it to appear.
        LanRig.await("robot seen busy", 15000, () -> RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status == 3);
        login.findViewById(R.id.connect_robot).performClick();
        LanRig.await("toast", 5000, () -> login.getString(R.string.robot_busy).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(robotGot("request_connect_robot", AgoraManager.getInstance().getAccount()));
        // A busy robot gets only the robot_busy toast: no connect request and no new screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
