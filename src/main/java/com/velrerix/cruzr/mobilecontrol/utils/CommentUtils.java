package com.velrerix.cruzr.mobilecontrol.utils;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.bean.ActionBean;
import com.velrerix.cruzr.mobilecontrol.bean.FaceBean;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.dao.ActionBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.FaceBeanDao;
import com.velrerix.cruzr.mobilecontrol.dao.IOFactory;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommentUtils {
    private static final String TAG = "CommentUtils";

    /**
     * One flag behind both names: ContentFragment sets it from the robot's system version (off for
     * a "1c" chassis, which has neither motion settings nor a map), and MainApplication reads it to
     * decide whether to ask for the motion settings.
     */
    private static boolean sNeedMotionSettings = true;
    private static boolean sChassisAvailable = true;
    private static boolean sBatteryAvailable = true;

    private static final Random sRandom = new Random();

    /**
     * Account of the robot stored as connected (status 1), or null when there is none.
     */
    public static String getCurConnectedRobotAccount() {
        RobotDeviceBean robot = RobotBeanDao.getInstance().getCurConnectedRobot();
        if (robot == null) {
            return null;
        }
        return robot.robotAccount;
    }

    public static boolean isNeedMotionSettings() {
        return sNeedMotionSettings;
    }

    public static void setNeedMapSettings(boolean need) {
        sNeedMotionSettings = need;
    }

    public static boolean isChassisAvailable() {
        return sChassisAvailable;
    }

    public static void setChassiAvailable(boolean available) {
        sChassisAvailable = available;
    }

    public static void setBatteryAvailable(boolean available) {
        sBatteryAvailable = available;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A random int from 0 (inclusive) to bound (exclusive).
     */
    public static int getRandomInt(int bound) {
        return sRandom.nextInt(bound);
    }

    /**
     * Milliseconds as "mm:ss", for example 65000 gives "01:05".
     */
    public static String getTimeFromMillisecond(long millisecond) {
        long totalSeconds = millisecond / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * A duration rounded up to whole minutes, as "1 h 5 min" or "5 min".
     */
    public static CharSequence formatShortElapsedTimeRoundingUpToMinutes(Context context, long millis) {
        long minutes = (millis + 59999) / 60000;
        long hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d h %d min", hours, minutes);
        }
        return String.format(Locale.getDefault(), "%d min", minutes);
    }

    /**
     * Id of the stored face whose localised name equals faceName, or null when none does.
     */
    public static String findFaceIdByFaceName(String faceName) {
        if (faceName == null) {
            return null;
        }
        List<FaceBean> list = IOFactory.getIOHandler(FaceBeanDao.class).queryAll();
        if (list != null) {
            for (FaceBean bean : list) {
                if (faceName.equals(bean.getFaceName())) {
                    return bean.getFaceId();
                }
            }
        }
        Log.d(TAG, "no face id for " + faceName);
        return null;
    }

    /**
     * Id of the stored action whose localised name equals actionName, or null when none does.
     */
    public static String findActionIdByActionName(String actionName) {
        if (actionName == null) {
            return null;
        }
        List<ActionBean> list = IOFactory.getIOHandler(ActionBeanDao.class).queryAll();
        if (list != null) {
            for (ActionBean bean : list) {
                if (actionName.equals(bean.getActionName())) {
                    return bean.getActionId();
                }
            }
        }
        Log.d(TAG, "no action id for " + actionName);
        return null;
    }
}
