/*
 * A LeakCanary display service that also writes each leak report's text to the Bugly error log,
 * then continues with LeakCanary's default handling.
 */
package com.velrerix.cruzr.mobilecontrol.service;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 *memory leak upload log
 */
public class LeakUploadService extends DisplayLeakService {
    private static final String TAG = "LeakUploadService";
    @Override protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result,
                                                  String leakInfo) {
       // Logged before the superclass call, so the leak text is recorded before the default
       // handling runs.
       BuglyLog.e(TAG,"leakInfo->"+leakInfo);
        super.afterDefaultHandling(heapDump, result, leakInfo);
    }
}
