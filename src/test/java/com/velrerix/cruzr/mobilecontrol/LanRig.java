package com.velrerix.cruzr.mobilecontrol;

import android.content.Context;

import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
}
