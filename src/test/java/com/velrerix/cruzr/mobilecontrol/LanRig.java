package com.velrerix.cruzr.mobilecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.Processor;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.RxBus;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.junit.rules.ExternalResource;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPIOnlySignal;
import standin.robot.RobotStandIn;
import standin.vendor.VendorStandIn;

/**
 * Puts the app in LAN mode with every address it names pointed at this machine, and starts the
 * robot and vendor stand-ins on loopback.
 */
public final class LanRig {

    public static final String ROBOT = "robot_1";
    public static final String PWD = "123456";
    public static final String ROOM = "10001";
    public static final String VENDOR = "http://127.0.0.1:10090";

    private LanRig() {
    }

    /** LAN mode, addresses on loopback, and the company number already entered. */
    public static void lanMode() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_network", Context.MODE_PRIVATE).edit()
                .putBoolean("switch_to_local_net", true).commit();
        SpUtils sp = SpUtils.getSpUtils(app);
        sp.setValueToSP("key_show_model", "1");
        sp.setValueToSP(SpUtils.KEY_BROADCAST_IP, "127.0.0.1");
        sp.setValueToSP(SpUtils.KEY_ENTERPRISE_URL, VENDOR + "/cruzr-rest/robot");
        for (String lang : new String[]{"zh", "tw", "en"}) {
            sp.setValueToSP(SpUtils.KEY_MANUAL_URL + lang, VENDOR + "/manual_" + lang + ".pdf");
        }
        sp.setValueToSP("room_no", ROOM);
    }

    /** The robot stand-in, with short steps so that progress replies come fast. */
    public static RobotStandIn startRobot(boolean obstacle) throws Exception {
        RobotStandIn robot = new RobotStandIn(ROBOT, PWD, ROOM, 10080, obstacle, 100,
                new File("stubs/robot"));
        robot.start();
        return robot;
    }

    public static VendorStandIn startVendor() throws Exception {
        VendorStandIn vendor = new VendorStandIn(10090, new File("stubs/vendor/companies.txt"));
        vendor.start();
        return vendor;
    }

    /** Stores the robot as bound earlier, with the given status. */
    public static RobotDeviceBean storeRobot(int status) {
        RobotDeviceBean bean = new RobotDeviceBean();
        bean.robotAccount = ROBOT;
        bean.robotName = ROBOT;
        bean.roomNo = ROOM;
        bean.pwd = PWD;
        bean.status = status;
        RobotBeanDao.getInstance().add(bean);
        return bean;
    }

    /** A test's stand-ins, started on demand and stopped after the test. */
    public static class StandIns extends ExternalResource {
        public RobotStandIn robot;
        public VendorStandIn vendor;

        public RobotStandIn robot() throws Exception {
            robot = startRobot(false);
            return robot;
        }

        public VendorStandIn vendor() throws Exception {
            vendor = startVendor();
            return vendor;
        }

        @Override
        protected void after() {
            if (robot != null) {
                robot.stop();
            }
            if (vendor != null) {
                vendor.stop();
            }
        }
    }

    /** Runs the main looper until the condition holds, failing after the given real time. */
    public static void await(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The content of every request with this title the robot got, in order. */
    public static List<JSONObject> requests(RobotStandIn robot, String title) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String msg : robot.getReceived()) {
            JSONObject root = new JSONObject(msg);
            if (title.equals(root.optString("title"))) {
                out.add(root.getJSONObject("content"));
            }
        }
        return out;
    }

    /**
     * Each test is a new start of the app in the same JVM: the singletons the last Application's
     * onTerminate shut down are dropped, with the status observers, event-bus subscribers, network
     * switch (read from the last run's settings) and stored robots of that run, as a new process
     * would not have them.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(AgoraManager.class, "sManager", null);
        ReflectionHelpers.setStaticField(Processor.class, "sProcessor", null);
        ReflectionHelpers.setStaticField(StatusManager.class, "sManager", null);
        ReflectionHelpers.setStaticField(RxBus.class, "sRxBus", null);
        ReflectionHelpers.setStaticField(MsgManager.class, "sManager", null);
        for (RobotDeviceBean bean : RobotBeanDao.getInstance().queryForAll()) {
            RobotBeanDao.getInstance().delete(bean);
        }
    }

    /**
     * From the app's start with the robot stored: the login screen connects to it once it is seen
     * idle, the home screen opens, and its grid item with the given icon is tapped. Returns the
     * screen that item opens.
     */
    public static Activity openFromHome(String phoneAccount, int iconId) throws Exception {
        return tapHomeItem(connectedHome(phoneAccount), iconId);
    }

    /**
     * As openFromHome, but gives the opened screen's controller, so that a test can pause, resume,
     * destroy or recreate it as the system would.
     */
    public static <T extends Activity> ActivityController<T> controllerFromHome(String phoneAccount, int iconId,
            Class<T> type) throws Exception {
        Activity home = connectedHome(phoneAccount);
        clickHomeItem(home, iconId);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return screen;
    }

    /** Taps the home grid's item with this icon and follows to the screen it opens, if any. */
    public static Activity tapHomeItem(Activity home, int iconId) {
        clickHomeItem(home, iconId);
        return AppStart.follow(home, 500);
    }

    private static void clickHomeItem(Activity home, int iconId) {
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeItemBean) grid.getAdapter().getItem(i)).iconId == iconId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    /** The text of the latest dialog's status line (connect, disconnect, navigation results). */
    public static String statusText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView status = dialog == null ? null : (TextView) dialog.findViewById(R.id.status_txt);
        return status == null ? null : status.getText().toString();
    }

    /** Scan screen: "bind by hand", then the account and password typed in the input dialog. */
    public static void bindByHand(Activity scan, String account, String pwd) {
        scan.findViewById(R.id.tv_bottom_bind).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_dialog_account)).setText(account);
        ((EditText) input.findViewById(R.id.et_dialog_pwd)).setText(pwd);
        input.findViewById(R.id.tv_dialog_sure).performClick();
    }

    /**
     * From the app's start with the robot stored: the login screen connects to it once it is seen
     * idle, and the home screen opens.
     */
    public static Activity connectedHome(String phoneAccount) throws Exception {
        freshProcess();
        lanMode();
        SpUtils.getSpUtils(RuntimeEnvironment.getApplication()).setValueToSP("account", phoneAccount);
        storeRobot(6);
        final Activity login = AppStart.launch(1500);
        await("robot seen idle", 15000, () -> RobotBeanDao.getInstance().findBy(ROBOT).status == 2);
        login.findViewById(R.id.connect_robot).performClick();
        await("home opened", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
        return AppStart.follow(login, 500);
    }

    /**
     * Cloud mode's other side: what the app sends through the signalling stand-in to robotAccount
     * goes to the robot stand-in's TCP port (one connection), and what the robot sends on that
     * connection reaches the app as robotAccount's instant messages.
     */
    public static void relayCloud(final String robotAccount) {
        AgoraAPIOnlySignal.setRelay(new AgoraAPIOnlySignal.Relay() {
            private Socket socket;

            @Override
            public synchronized void send(String account, String msg) {
                if (!robotAccount.equals(account)) {
                    return;
                }
                try {
                    if (socket == null || socket.isClosed()) {
                        socket = new Socket("127.0.0.1", RobotStandIn.COMMAND_PORT);
                        readReplies(socket, robotAccount);
                    }
                    socket.getOutputStream().write((msg + "|").getBytes(StandardCharsets.UTF_8));
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    System.out.println("relay to " + account + " failed: " + e);
                    socket = null;
                }
            }
        });
    }

    private static void readReplies(final Socket socket, final String robotAccount) {
        Thread reader = new Thread("relay-" + robotAccount) {
            @Override
            public void run() {
                try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                    StringBuilder frame = new StringBuilder();
                    int ch;
                    while ((ch = in.read()) != -1) {
                        if (ch != '|') {
                            frame.append((char) ch);
                        } else if (frame.length() > 0) {
                            AgoraAPIOnlySignal.getInstance(null, null).messageInstantReceive(
                                    robotAccount, robotAccount.hashCode() & 0x7fffffff, frame.toString());
                            frame.setLength(0);
                        }
                    }
                } catch (IOException e) {
                    System.out.println("relay from " + robotAccount + " closed: " + e);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }
}
