package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.dialog.PowerOffDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.robot.RobotStandIn;

/** Jobs 4, 6 and 7: the home screen with a connected robot, disconnect and power off. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    private RobotStandIn robot;
    private Activity home;

    /** From the app's start (a new process each test), the saved robot connected and home opened. */
    @Before
    public void setUp() throws Exception {
        robot = standIns.robot();
        // connectedHome also drops the previous test's singletons and stored robots, so home is
        // rebuilt from nothing each time.
        home = LanRig.connectedHome("android_home");
        // The name is filled in after the connect reply arrives, so it is polled.
        LanRig.await("robot on home", 5000, () -> LanRig.ROBOT.equals(text(R.id.tv_home_robot_name)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Both the name line and the bottom button must be back to their unbound strings.
     */
    private boolean cleared() {
        return home.getString(R.string.home_robot_tig1).equals(text(R.id.tv_home_robot_name))
                && home.getString(R.string.main_bind).equals(text(R.id.tv_bottom_bind));
    }

    private int connectRequests() throws Exception {
        return LanRig.requests(robot, "request_connect_robot").size();
    }

    /**
     * Matches raw messages by substring: the quoted title, the field text anywhere, and the
     * account AgoraManager currently reports, so a message sent under another account does not
     * count.
     */
    private boolean robotGot(String title, String field) {
        for (String msg : robot.getReceived()) {
            if (msg.contains("\"" + title + "\"") && msg.contains(field)
                    && msg.contains("\"account\":\"" + AgoraManager.getInstance().getAccount() + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** The language screen restarts home with the Intent it builds: home connects the last robot again. */
    @Test
    public void restartAfterLanguageChangeReconnects() throws Exception {
        Intent restart = new Intent(home, MainActivity.class);
        restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The extra asks the new home to connect the last robot again.
        restart.putExtra("try_connect_connected_robot", true);
        // Counted before the restart, so the wait below needs exactly one new connect request, not
        // the one from setUp.
        final int connects = connectRequests();
        home = AppStart.open(restart);
        LanRig.await("robot asked again", 10000, () -> connectRequests() == connects + 1);
        LanRig.await("robot on the new home", 10000, () -> LanRig.ROBOT.equals(text(R.id.tv_home_robot_name)));
    }

    @Test
    public void homeFollowsThePushedStatus() throws Exception {
        // While connected, the bottom button offers disconnect.
        assertEquals(home.getString(R.string.main_disconnect), text(R.id.tv_bottom_bind));
        robot.releaseLock();
        LanRig.await("robot cleared", 10000, this::cleared);
    }

    /** The robot closes its connection (it shuts down): home no longer shows it connected. */
    @Test
    public void robotClosingTheConnectionClearsHome() throws Exception {
        robot.stop();
        LanRig.await("robot cleared", 10000, this::cleared);
    }

    @Test
    public void disconnectFromHome() throws Exception {
        // This is the same button that reads "disconnect" while connected.
        home.findViewById(R.id.tv_bottom_bind).performClick();
        final String done = home.getString(R.string.disconnect_success);
        LanRig.await("disconnected", 10000, () -> done.equals(LanRig.statusText()));
        LanRig.await("robot cleared", 5000, this::cleared);
        // The field argument repeats the title, so the match rests on the title and the account.
        assertTrue(robotGot("request_disconnect_robot", "request_disconnect_robot"));
        assertTrue(robot.getStatus().contains("\"result\":\"unlocked\""));
    }

    @Test
    public void powerOffThroughTheDialog() throws Exception {
        // Here the item shows a dialog instead of opening a screen, so the returned activity is
        // ignored.
        LanRig.tapHomeItem(home, R.mipmap.icon_home_poweroff);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // An exact class comparison, so any other dialog fails.
        assertEquals(PowerOffDialog.class, confirm.getClass());
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        final String off = home.getString(R.string.robot_off_line);
        LanRig.await("powered off", 10000, () -> off.equals(LanRig.statusText()));
        LanRig.await("robot cleared", 10000, this::cleared);
        // The same robot_off_line string must appear both in the dialog's status line and as a
        // toast.
        LanRig.await("toast", 5000, () -> off.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(robotGot("request_power_control", "\"action\":\"power_off\""));
        assertTrue(robot.getStatus().contains("\"result\":\"offline\""));
    }
}
