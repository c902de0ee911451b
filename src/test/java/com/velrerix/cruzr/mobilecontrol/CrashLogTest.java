package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash log: the callback the Application registers with the crash-report library writes the
 * crash to a file on external storage. The library reports to its servers, so here its init only
 * keeps the strategy it is given, and the test calls the registered callback as the library does
 * when the app crashes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashLogTest.ShadowCrashReport.class, instrumentedPackages = "com.tencent.bugly.crashreport")
public class CrashLogTest {

    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        static CrashReport.UserStrategy registered;

        @Implementation
        protected static void initCrashReport(Context context, CrashReport.UserStrategy strategy) {
            registered = strategy;
        }
    }

    private static void crashLogs(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                crashLogs(f, out);
            } else if (f.getName().endsWith("crashlog.txt")) {
                out.add(f);
            }
        }
    }

    @Test
    public void crashCallbackWritesTheCrashLogToExternalStorage() throws Exception {
        // a phone with its storage mounted, where the storage permission the app asks for is granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNotNull(ShadowCrashReport.registered);

        ShadowCrashReport.registered.getCrashHandleCallback().onCrashHandleStart(
                BuglyStrategy.a.CRASHTYPE_JAVA_CRASH, "java.lang.IllegalStateException", "h11 crash",
                "at com.velrerix.Example.run(Example.java:1)");

        List<File> logs = new ArrayList<>();
        crashLogs(Environment.getExternalStorageDirectory(), logs);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).getName().matches("\\d{14}crashlog\\.txt"));
        String text = new String(Files.readAllBytes(logs.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("crashType : " + BuglyStrategy.a.CRASHTYPE_JAVA_CRASH));
        assertTrue(text, text.contains("errorMessage : h11 crash"));
        assertTrue(text, text.contains("errorStack : at com.velrerix.Example.run(Example.java:1)"));
    }
}
