/*
 * Holds one LeakCanary RefWatcher for the app. init either installs leak watching, with results
 * sent to LeakUploadService, or stores the library's disabled watcher. getRefWatcher returns null
 * until init has run.
 */
package com.velrerix.cruzr.mobilecontrol.crash;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.velrerix.cruzr.mobilecontrol.service.LeakUploadService;

import java.util.concurrent.TimeUnit;

public class CruzrLeakCanary {

    /**
     * The holder class is loaded on the first getInstance call, and the JVM creates the instance
     * exactly once.
     */
    private static class LeakCanaryInstance {
        private static CruzrLeakCanary instance = new CruzrLeakCanary();
    }

    public static CruzrLeakCanary getInstance() {
        return LeakCanaryInstance.instance;
    }

    private CruzrLeakCanary() {
    }

    private RefWatcher refWatcher;

    public void init(Application application, boolean install) {
        if (install) {
            // Objects are checked 10 seconds after being watched, and up to 48 heap dumps are
            // kept.
            refWatcher = LeakCanary.refWatcher(application)
                    .watchDelay(10, TimeUnit.SECONDS)
                    .maxStoredHeapDumps(48) // 内存文件数量
                    .listenerServiceClass(LeakUploadService.class) // 自动上传
                    .buildAndInstall();
        } else {
            // The disabled watcher ignores every watched object, so callers can use it without
            // checking install.
            refWatcher = RefWatcher.DISABLED;
        }
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }
}
