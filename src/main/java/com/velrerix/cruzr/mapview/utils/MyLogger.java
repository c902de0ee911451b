/*
 * Writes tagged messages to the Android log, prefixing each with the caller's thread, file, class,
 * method and line, found by walking the current stack. Callers get the shared instance from mLog()
 * and call v, d, i, w or e. Each of these resolves the caller through getFunctionName and hands
 * the text to printLog, which cuts it into 4000-character pieces and emits each piece as its own
 * log entry. All output uses the one tag constant, and the level switches are compile-time
 * constants that currently let every level through.
 */
package com.velrerix.cruzr.mapview.utils;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {

    /**
     * Maximum characters per log entry; printLog emits one entry for each slice of this size.
     */
    private final int MAX_LENGTH = 4000;

    /**
     * Class name given to the shared instance from mLog(), so it starts every caller prefix that
     * instance builds.
     */
    private static final String MOZK = "@mozk@";

    private String mClassName;

    /**
     * Cache of loggers keyed by class name, filled by getLogger; Hashtable synchronizes each
     * single get and put.
     */
    private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();

    //Send a VERBOSE log message.
    private static final int LOG_LEVEL_VERBOSE = 2;

    //Send a DEBUG log message.
    private static final int LOG_LEVEL_DEBUG = 3;

    //	Send an INFO log message.
    private static final int LOG_LEVEL_INFO = 4;

    //Send a WARN log message.
    private static final int LOG_LEVEL_WARN = 5;

    //Send an ERROR log message.
    private static final int LOG_LEVEL_ERROR = 6;

    public static final String tag = "AndroidService_Map";

    /**
     * With this false, printLog still slices the text but writes nothing.
     */
    private static final boolean logFlag = true;

    /**
     * Lowest level printed; at VERBOSE every level test in printLog passes.
     */
    private static final int logLevel = LOG_LEVEL_VERBOSE;

    private MyLogger(String className) {
        mClassName = className;
    }

    /**
     * Returns the cached logger for a class name, creating and storing one the first time that
     * name is asked for.
     */
    private static MyLogger getLogger(String className) {
        MyLogger classLogger = sLoggerTable.get(className);
        if (classLogger == null) {
            classLogger = new MyLogger(className);
            sLoggerTable.put(className, classLogger);
        }
        return classLogger;
    }

    private static MyLogger mlog;

    /**
     * Creates the shared logger on first call; every later call returns that same object.
     */
    public static MyLogger mLog() {
        if (mlog == null) {
            mlog = new MyLogger(MOZK);
        }
        return mlog;
    }

    // 获得当前函数的信息，通过当前线程的函数堆栈得到
    private String getFunctionName() {
        // Frames run from the stack-trace call itself outward, so the loop skips native frames,
        // Thread frames and this logger's own frames until it reaches the first outside caller.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            return mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getClassName() + ":" + st.getMethodName() + ":" + st.getLineNumber() + " ]";
        }

        // Reached only when every frame was skipped; the log methods then write the bare message.
        return null;
    }

    /**
     * log.i
     * @param str
     */
    public void i(Object str) {
        // With a caller found, the message becomes prefix + " - " + str; otherwise str.toString()
        // is logged alone. The d, v, w and e variants below follow the same pattern at their own
        // level.
        String name = getFunctionName();
        if (name != null) {
            printLog(LOG_LEVEL_INFO, name + " - " + str);
        } else {
            printLog(LOG_LEVEL_INFO, str.toString());
        }
    }

    /**
     * log.d
     * @param str
     */
    public void d(Object str) {
        String name = getFunctionName();
        if (name != null) {
            printLog(LOG_LEVEL_DEBUG, name + " - " + str);
        } else {
            printLog(LOG_LEVEL_DEBUG, str.toString());
        }
    }

    /**
     * log.v
     * @param str
     */
    public void v(Object str) {
        String name = getFunctionName();
        if (name != null) {
            printLog(LOG_LEVEL_VERBOSE, name + " - " + str);
        } else {
            printLog(LOG_LEVEL_VERBOSE, str.toString());
        }
    }

    /**
     * log.w
     * @param str
     */
    public void w(Object str) {
        String name = getFunctionName();
        if (name != null) {
            printLog(LOG_LEVEL_WARN, name + " - " + str);
        } else {
            printLog(LOG_LEVEL_WARN, str.toString());
        }
    }

    /**
     * log.e
     * @param str
     */
    public void e(Object str) {
        String name = getFunctionName();
        if (name != null) {
            printLog(LOG_LEVEL_ERROR, name + " - " + str);
        } else {
            printLog(LOG_LEVEL_ERROR, str.toString());
        }
    }


    public void e(Exception exception) {
        // Logs the fixed text "error" with the exception's stack trace, bypassing caller lookup
        // and the 4000-character slicing.
        Log.e(tag, "error", exception);
    }

    public void e(String log, Throwable tr) {
        // Builds the text from thread name, class name and caller prefix, then passes the
        // throwable so Log.e appends its stack trace; this path is not sliced either.
        String line = getFunctionName();
        Log.e(tag,
                "{Thread:" + Thread.currentThread().getName() + "}"
                        + "[" + mClassName + line + ":] " + log + "\n", tr);
    }

    public void printLog(int level, String logText) {
        // Surrounding whitespace is dropped first, so a blank message produces no entries because
        // the loop never runs.
        String s = logText.trim();
        int index = 0;
        int maxLength = MAX_LENGTH;
        String sub;
        while (index < s.length()) {
            // Example: 9000 characters give slices 0–4000, 4000–8000 and 8000–9000; the last uses
            // substring(index) so it never runs past the end.
            if (s.length() <= index + maxLength) {
                sub = s.substring(index);
            } else {
                sub = s.substring(index, index + maxLength);
            }

            index += maxLength;
            if (logFlag) {
                // Each slice is trimmed again before logging; a level outside 2–6 falls through to
                // the last branch and is logged as an error.
                if (level == LOG_LEVEL_VERBOSE && logLevel <= LOG_LEVEL_VERBOSE) {
                    Log.v(tag, sub.trim());
                } else if (level == LOG_LEVEL_DEBUG && logLevel <= LOG_LEVEL_DEBUG) {
                    Log.d(tag, sub.trim());
                } else if (level == LOG_LEVEL_INFO && logLevel <= LOG_LEVEL_INFO) {
                    Log.i(tag, sub.trim());
                } else if (level == LOG_LEVEL_WARN && logLevel <= LOG_LEVEL_WARN) {
                    Log.w(tag, sub.trim());
                } else if (level == LOG_LEVEL_ERROR && logLevel <= LOG_LEVEL_ERROR) {
                    Log.e(tag, sub.trim());
                } else {
                    Log.e(tag, sub.trim());
                }
            }
        }
    }

}
