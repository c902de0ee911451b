package com.velrerix.cruzr.mobilecontrol;

import android.os.Environment;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Test
    public void explore() throws Exception {
        System.out.println("H11 handler=" + Thread.getDefaultUncaughtExceptionHandler());
        System.out.println("H11 state=" + Environment.getExternalStorageState() + " dir=" + Environment.getExternalStorageDirectory());
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (l.tag.toLowerCase().contains("bugly") || l.tag.contains("Crash")) System.out.println("H11 log " + l.tag + " " + l.msg);
        }
        System.out.println("H11 appid=" + com.tencent.bugly.crashreport.CrashReport.getAppID());
    }
}
