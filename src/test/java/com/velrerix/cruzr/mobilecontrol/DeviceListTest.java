/*
 * Drives the app under Robolectric from launch, through the login "skip", to the home screen. It
 * then checks the robot list in the drawer and in SettingDeviceListActivity against a robot that
 * records every request it receives. setUp resets the process and selects LAN mode before each
 * test. skipToHome and openDrawerList reach the list, and row and statusIcon read its first row.
 * Results are read back through icon resource ids, status texts and the robot store, and each wait
 * polls LanRig.await with a time limit rather than sleeping.
 */
package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.activity.ScanActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingDeviceListActivity;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.localnet.LocalNetManager;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.robot.RobotStandIn;

/** Job 5: the robot list in the drawer (DeviceFragment), also hosted by SettingDeviceListActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Rule
    public final LanRig.StandIns standIns = new LanRig.StandIns();

    /**
     * The robot the app finds on the LAN; tests change its lock state and read the requests it has
     * received.
     */
    private RobotStandIn robot;
    /**
     * The MainActivity that skipToHome reaches; the drawer list and the home robot name are read
     * from it.
     */
    private Activity home;

    /**
     * Runs before every test, so each test starts from a reset process in LAN mode; the robot is
     * taken from the rule after that.
     */
    @Before
    public void setUp() throws Exception {
        LanRig.freshProcess();
        LanRig.lanMode();
        robot = standIns.robot();
    }

    /** App start, "skip" on the login screen (once a saved robot is seen idle): the home screen. */
    private void skipToHome(boolean robotSaved) throws Exception {
        // With a saved robot, it is stored before launch so the app knows it from the start.
        if (robotSaved) {
            LanRig.storeRobot(6);
        }
        final Activity login = AppStart.launch(1500);
        if (robotSaved) {
            // Skip is pressed only once the stored robot's status reaches 2, the value this wait
            // calls idle, so home opens with a known robot state.
            LanRig.await("robot seen idle", 15000, () -> RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status == 2);
        }
        login.findViewById(R.id.jump).performClick();
        // follow returns the activity the login screen started; the assert proves that skip led to
        // MainActivity.
        home = AppStart.follow(login, 500);
        assertEquals(MainActivity.class, home.getClass());
    }

    /** Then home's bottom button opens the drawer list. */
    private void openDrawerList(boolean robotSaved) throws Exception {
        skipToHome(robotSaved);
        home.findViewById(R.id.tv_bottom_bind).performClick();
        // The list view exists only once the drawer content is shown, so its id is polled rather
        // than read at once.
        LanRig.await("list in the drawer", 5000, () -> home.findViewById(R.id.xlv_setting_device) != null);
    }

    /**
     * Measures and lays out the list at 1080×1920 so that its rows exist as child views;
     * getChildAt(0) is then the first row, or null when the list is empty, which is how the tests
     * see that a row is gone.
     */
    private static View row(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.xlv_setting_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /**
     * Returns the resource id that the first row's status icon was created from, or 0 with no row,
     * so waits can compare it with R.mipmap.status_online, status_busy or status_connected.
     */
    private static int statusIcon(Activity screen) {
        View row = row(screen);
        return row == null ? 0
                : shadowOf(((ImageView) row.findViewById(R.id.iv_item_isOnline)).getDrawable()).getCreatedFromResId();
    }

    private String homeRobot() {
        return ((TextView) home.findViewById(R.id.tv_home_robot_name)).getText().toString();
    }

    /**
     * Counts the request_robot_status messages the robot has received so far; a pull refresh is
     * detected by the growth of this count.
     */
    private int statusRequests() throws Exception {
        return LanRig.requests(robot, "request_robot_status").size();
    }

    /** Row click on an idle robot, then "connect" in the robot dialog. */
    private static void connectFirstRow(Activity screen) {
        // The row click must open the robot dialog, and getLatestDialog is taken as that dialog,
        // so no other dialog may appear in between.
        row(screen).findViewById(R.id.layout_item_device_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_connect).performClick();
    }

    @Test
    public void listShowsStatusAndPullRefreshes() throws Exception {
        openDrawerList(true);
        View row = row(home);
        assertEquals(LanRig.ROBOT, ((TextView) row.findViewById(R.id.tv_item_device_acount)).getText().toString());
        assertEquals(LanRig.ROBOT, ((TextView) row.findViewById(R.id.tv_item_device_name)).getText().toString());
        // The saved robot, idle from setup, must be shown with the online icon before the test
        // changes its lock.
        LanRig.await("online shown", 10000, () -> statusIcon(home) == R.mipmap.status_online);

        // Another client taking the lock must turn the icon to busy with no user action, showing
        // that the list follows pushed status.
        robot.lockBy("android_other");
        LanRig.await("busy shown", 10000, () -> statusIcon(home) == R.mipmap.status_busy);

        SwipeRefreshLayout pull = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        // The count is taken before refreshing, so the wait below sees only requests caused by
        // this refresh.
        final int before = statusRequests();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // the channel request and the one to the saved robot, well inside the 5 s status poll
        LanRig.await("robot asked", 3000, () -> statusRequests() >= before + 2);
        // Once the requests are out, the refresh spinner must already have stopped.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void connectFromTheList() throws Exception {
        openDrawerList(true);
        // The test waits for the online icon first, because connectFirstRow treats the row as an
        // idle robot.
        LanRig.await("online shown", 10000, () -> statusIcon(home) == R.mipmap.status_online);
        connectFirstRow(home);
        final String done = home.getString(R.string.connect_success);
        LanRig.await("connected", 10000, () -> done.equals(LanRig.statusText()));
        LanRig.await("robot on home", 5000, () -> LanRig.ROBOT.equals(homeRobot()));
        // After connecting, the stored status is 1, and the robot's status JSON names this phone's
        // account in locked_by.
        assertEquals(1, RobotBeanDao.getInstance().findBy(LanRig.ROBOT).status);
        assertTrue(robot.getStatus().contains("\"locked_by\":\"" + AgoraManager.getInstance().getAccount() + "\""));
    }

    @Test
    public void deleteLocally() throws Exception {
        openDrawerList(true);
        row(home).findViewById(R.id.tv_item_device_delete).performClick();
        // Deleting from a row asks for confirmation first; the dialog's sure button carries out
        // the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        // A local delete removes the row and the stored record, but the loop below requires that
        // no message sent to the robot contains request_unbound_robot.
        LanRig.await("row gone", 5000, () -> row(home) == null);
        assertNull(RobotBeanDao.getInstance().findBy(LanRig.ROBOT));
        for (String msg : robot.getReceived()) {
            assertFalse(msg, msg.contains("request_unbound_robot"));
        }
    }

    /** The list's "+" opens Scan, which binds by hand and hands the result back to home. */
    private void bindThroughScan() throws Exception {
        // iv_top_right is the list's "+"; the started intent is opened here as its own activity
        // with AppStart.
        home.findViewById(R.id.iv_top_right).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        final Activity scan = AppStart.open(scanIntent);
        assertEquals(ScanActivity.class, scan.getClass());
        // Binding by hand needs the robot's address, so the scan screen waits until
        // LocalNetManager knows its IP.
        LanRig.await("robot found", 10000, () -> LocalNetManager.getInstance().getIp(LanRig.ROBOT) != null);
        LanRig.bindByHand(scan, LanRig.ROBOT, LanRig.PWD);
        LanRig.await("bound", 10000, scan::isFinishing);
        // The scan screen's result code and intent are passed back to home by hand, so home can
        // take up the bound robot.
        shadowOf(home).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void addThroughScan() throws Exception {
        openDrawerList(false);
        // With no robot saved, the list starts with no rows.
        assertNull(row(home));
        bindThroughScan();
        LanRig.await("robot on home", 10000, () -> LanRig.ROBOT.equals(homeRobot()));
        LanRig.await("listed as connected", 5000, () -> statusIcon(home) == R.mipmap.status_connected);
    }

    /** Row click on an idle robot, "unbind", then the password typed in the unbind dialog. */
    private Dialog unbindFirstRow(String pwd) {
        row(home).findViewById(R.id.layout_item_device_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unbind).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_pwd)).setText(pwd);
        input.findViewById(R.id.tv_dialog_sure).performClick();
        // The password dialog is returned so the caller can check the account and name it shows.
        return input;
    }

    @Test
    public void unbindFromTheList() throws Exception {
        openDrawerList(false);
        bindThroughScan();
        LanRig.await("listed as connected", 10000, () -> statusIcon(home) == R.mipmap.status_connected);
        // Releasing the lock brings the robot back to idle, which unbindFirstRow needs because it
        // clicks the row as an idle robot.
        robot.releaseLock();
        LanRig.await("idle shown", 10000, () -> statusIcon(home) == R.mipmap.status_online);

        // The wrong password must bring pwd_error and leave the row in place.
        Dialog input = unbindFirstRow("wrong");
        assertEquals(LanRig.ROBOT, ((TextView) input.findViewById(R.id.robot_account)).getText().toString());
        assertEquals(LanRig.ROBOT, ((TextView) input.findViewById(R.id.robot_name)).getText().toString());
        final String wrong = home.getString(R.string.pwd_error);
        LanRig.await("wrong password", 10000, () -> wrong.equals(LanRig.statusText()));
        assertEquals(LanRig.ROBOT, ((TextView) row(home).findViewById(R.id.tv_item_device_acount)).getText().toString());

        // The right password removes both the row and the stored record.
        unbindFirstRow(LanRig.PWD);
        final String done = home.getString(R.string.unbound_success);
        LanRig.await("unbound", 10000, () -> done.equals(LanRig.statusText()));
        LanRig.await("row gone", 5000, () -> row(home) == null);
        assertNull(RobotBeanDao.getInstance().findBy(LanRig.ROBOT));

        // the robot no longer counts this phone as bound
        ShadowLog.clear();
        bindThroughScan();
        // Logs were cleared just before binding, so only this second bind's ScanActivity lines are
        // searched for the success message.
        boolean boundAgain = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScanActivity")) {
            boundAgain |= item.msg.startsWith("bound onResult success ");
        }
        assertTrue(boundAgain);
    }

    @Test
    public void connectFromSettingDeviceList() throws Exception {
        skipToHome(true);
        // The settings button opens the menu in the drawer, and its device entry starts
        // SettingDeviceListActivity.
        home.findViewById(R.id.iv_home_setting).performClick();
        LanRig.await("menu in the drawer", 5000, () -> home.findViewById(R.id.tv_setting_device) != null);
        home.findViewById(R.id.tv_setting_device).performClick();
        final Activity list = AppStart.follow(home, 500);
        assertEquals(SettingDeviceListActivity.class, list.getClass());
        // The same row helpers work on this activity because its list uses the same view id.
        LanRig.await("online shown", 10000, () -> statusIcon(list) == R.mipmap.status_online);
        connectFirstRow(list);
        final String done = list.getString(R.string.connect_success);
        LanRig.await("connected", 10000, () -> done.equals(LanRig.statusText()));
        // the home screen behind learns of it from the robot's pushed status
        LanRig.await("robot on home", 10000, () -> LanRig.ROBOT.equals(homeRobot()));
    }

    /** Rows in order of status, whatever the order and mix of the saved robots. */
    @Test
    public void listSortsManyRobotsByStatus() throws Exception {
        // No robot is saved, so the list holds only the 32 robots added below.
        skipToHome(false);
        // 32 saved robots of mixed status: enough for the sort to merge runs
        String statuses = "26266623236363663636263223333622";
        // Each digit becomes one saved robot: i = 0 gives "robot_s00" with status 2, and i = 10
        // gives "robot_s10" with status 6.
        for (int i = 0; i < statuses.length(); i++) {
            RobotDeviceBean bean = new RobotDeviceBean();
            bean.robotAccount = String.format("robot_s%02d", i);
            bean.robotName = bean.robotAccount;
            bean.status = statuses.charAt(i) - '0';
            RobotBeanDao.getInstance().add(bean);
        }
        home.findViewById(R.id.tv_bottom_bind).performClick();
        LanRig.await("list in the drawer", 5000, () -> home.findViewById(R.id.xlv_setting_device) != null);
        final ListView list = (ListView) home.findViewById(R.id.xlv_setting_device);
        // Rows are built straight from the adapter with getView, so all 32 are checked and not
        // only the laid-out ones. Each row's status is looked up by its account, and the wait
        // holds until statuses never fall from top to bottom: a 3 after a 6 fails.
        LanRig.await("rows by status", 10000, () -> {
            // Until the list holds all 32 robots, the order is not checked.
            if (list.getAdapter().getCount() != statuses.length()) {
                return false;
            }
            int last = 0;
            for (int i = 0; i < statuses.length(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                String account = ((TextView) row.findViewById(R.id.tv_item_device_acount)).getText().toString();
                int status = RobotBeanDao.getInstance().findBy(account).status;
                if (status < last) {
                    return false;
                }
                last = status;
            }
            return true;
        });
    }
}
