/*
 * Appends crash details to a text file in a "cruzr" folder on external storage, and deletes older
 * crash files first. saveMessage2File returns early unless storage is mounted, calls
 * clearCrashLogCache, then builds four "label : value" lines and appends them to a file named by
 * the current timestamp. clearCrashLogCache reads the first eight characters of each matching file
 * name as its day, and removes files at least seven days older than today. Callers reach the
 * single object through getInstance.
 */
package com.velrerix.cruzr.mobilecontrol.crash;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * @desc 捕获到异常的处理方式
 */

public class CrashLocalReport {

    /**
     * 单例
     */
    private static CrashLocalReport instance;

    /**
     * These labels start each line of a record and are joined to their value by the separator
     * below.
     */
    private static final String CRASH_TYPE = "crashType";
    private static final String ERROR_TYPE = "errorType";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String ERROR_STACK = "errorStack";
    private static final String CRASH_CONTENT_SEPARATOR = " : ";

    private static final String TAG = "CrashLogLoacal";
    private static final String CRASH_FOLDER_PATH = "cruzr";
    /**
     * Used as the file-name stamp; clearCrashLogCache also parses its first eight characters as
     * the file's day.
     */
    private static final String CRASH_NAME_PREFIX = "yyyyMMddHHmmss";
    private static final String CRASH_FILE_NAME = "crashlog.txt";

    /**
     * 获取实例
     *
     * @return
     */
    public static CrashLocalReport getInstance() {
        // The object is created on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new CrashLocalReport();
        }
        return instance;
    }

    /**
     * 私有防止其他类实例化
     */
    private CrashLocalReport() {

    }

    /**
     * 将获取到的crash保存到本地文件
     *
     * @param crashType
     * @param errorType
     * @param errorMessage
     * @param errorStack
     */
    public void saveMessage2File(int crashType, String errorType, String errorMessage,  String errorStack) {
        // With no mounted storage, nothing is written and no old files are pruned.
        if (!containsSdcard()) {
            return;
        }
        // Pruning runs before the write, so today's file is never removed: its day difference is
        // 0.
        clearCrashLogCache();
        StringBuilder content = new StringBuilder();
        // Each line reads "label : value" and ends in CRLF, so crashType 2 gives "crashType : 2";
        // a null string argument is written as "null".
        content.append(CRASH_TYPE + CRASH_CONTENT_SEPARATOR + crashType).append("\r\n");
        content.append(ERROR_TYPE + CRASH_CONTENT_SEPARATOR + errorType).append("\r\n");
        content.append(ERROR_MESSAGE + CRASH_CONTENT_SEPARATOR + errorMessage).append("\r\n");
        content.append(ERROR_STACK + CRASH_CONTENT_SEPARATOR + errorStack).append("\r\n");

        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), CRASH_FOLDER_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The stamp is precise to the second, so crashes within the same second share one file
            // and are appended together.
            String fileName = getCurrentDate() + CRASH_FILE_NAME;
            file = new File(file, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The true flag opens in append mode, so an existing file keeps its earlier records.
            fos = new FileOutputStream(file, true);
            fos.write(content.toString().getBytes());
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the record was lost.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询是否有SD卡
     *
     * @return
     */
    private boolean containsSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only or absent volume is treated like no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getCurrentDate() {
        // Formats in the device's default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(CRASH_NAME_PREFIX);
        return sDateFormat.format(new Date());
    }

    /**
     * 清楚本地日志缓存
     */
    private void clearCrashLogCache() {
        if (!containsSdcard()) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), CRASH_FOLDER_PATH);
        if (!file.exists()) {
            return;
        }
        String[] list = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches any name containing crashlog.txt, not just names ending with it.
                return filename.contains(CRASH_FILE_NAME);
            }
        });
        try {
            // The first eight characters of the yyyyMMddHHmmss stamp are the year, month and day,
            // read as a UTC day so that differences count whole days across months and years.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            long currentDate = dayFormat.parse(getCurrentDate().substring(0, 8)).getTime();
            for (String fileName : list) {
                // A matched name that does not start with a date throws here; the catch
                // below then ends the loop, so later files are not checked.
                long crashDate = dayFormat.parse(fileName.substring(0, 8)).getTime();
                Log.i(TAG, currentDate + "  crashdate:" + crashDate);
                // A file is deleted once its date is at least 7 days before today's.
                if (TimeUnit.MILLISECONDS.toDays(currentDate - crashDate) >= 7) {
                    // For example, a difference of 604800000 ms converts to 7 days, so the file is
                    // deleted; 6 days and 23 hours converts to 6, so it is kept.
                    deleteFile(file.getAbsolutePath(), fileName);
                    Log.i(TAG, "path" + file.getAbsolutePath() + "  fileName:" + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     *
     * @param path
     * @param fileName
     */
    private void deleteFile(String path, String fileName) {
        File file = new File(path, fileName);
        // The result of delete is ignored; a file that stays is checked again on the next save.
        file.delete();
    }

}
