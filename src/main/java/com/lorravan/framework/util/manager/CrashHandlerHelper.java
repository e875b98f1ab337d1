/*
 * Writes crash reports as property files in a fixed directory and later processes them in name
 * order. saveCrashInfoToFile adds the exception message and stack traces to the given Properties
 * and stores them in a file named from the current date and time. sendCrashReportsToServer lists
 * the files ending in .cr and passes each one to postReport, which logs its content, deleting each
 * file whose post succeeded. mkdirsByCrashDir creates the directory, and saving fails with a null
 * result if the directory does not exist.
 */
package com.lorravan.framework.util.manager;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.Properties;
import com.lorravan.framework.util.io.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.TreeSet;

public class CrashHandlerHelper {

    public static final String TAG = "CrashHandler";

    /** 错误报告文件的扩展名 */
    private static final String CRASH_REPORTER_EXTENSION = ".cr";
    /** 错误报告文件路径 */
    private static final String CRASH_REPORTER_PATH = "/mnt/sdcard/ebank/";
    /** stack trace */
    private static final String STACK_TRACE = "STACK_TRACE";

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称,便于将文件传送到服务器
     */
    public static String saveCrashInfoToFile(Properties properties, Throwable ex) {
        String fileName = null;

        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, appending each cause's own trace after the trace of ex.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        String result = info.toString();
        printWriter.close();
        properties.put("EXEPTION", ex.getLocalizedMessage());
        properties.put(STACK_TRACE, result);

        FileOutputStream trace = null;
        try {
            // The date and time below are read in the zone named here, not the device zone.
            Time t = new Time("GMT+8");
            t.setToNow(); // 取得系统时间
            // Packs the date as a decimal; Time.month is zero-based, hence the +1, so 5 March 2024
            // gives 20240305. Time packs the same way, 9:07:03 giving 90703.
            int date = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;
            int time = t.hour * 10000 + t.minute * 100 + t.second;

            // Example: a crash on 5 March 2024 at 9:07:03 gives
            // /mnt/sdcard/ebank/crash-20240305-90703.cr; a second crash in the same second opens
            // the same name and overwrites it.
            fileName = CRASH_REPORTER_PATH + "crash-" + date + "-" + time + CRASH_REPORTER_EXTENSION;
            trace = new FileOutputStream(fileName);
            properties.store(trace, "UTF-8", null);
            trace.flush();
            trace.close();
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfoToFile() error", e);
            fileName = null;
        } finally {
            // Closes the stream again if an exception came after it was opened but before the
            // close in the try block.
            if (null != trace) {
                try {
                    trace.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileName;
    }

    /**
     * Synchronized on the class so that two calls cannot post and delete the same files at once.
     */
    public synchronized static void sendCrashReportsToServer(Context ctx) {
        String[] crFiles = getCrashReportFiles(ctx);
        // File.list returns null when the directory is missing or cannot be read.
        if (crFiles != null && crFiles.length > 0) {
            // The TreeSet sorts by string, and times are not zero-padded, so
            // crash-20240305-100000.cr sorts before crash-20240305-90703.cr.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));

            for (String fileName : sortedFiles) {
                File cr = new File(CRASH_REPORTER_PATH, fileName);
                // Only successfully posted files are deleted; the others stay and are tried again
                // on the next call.
                if (postReport(cr)) {
                    cr.delete();
                }
            }
        }
    }

    private static boolean postReport(File filePath) {
        // A missing path or a path that is not a regular file counts as a failure, so the caller
        // keeps it.
        if (!filePath.exists() || !filePath.isFile()) {
            LogUtil.i(TAG, "postReport() 上传文件不存在或不为文件 filePath:" + filePath.getAbsolutePath());
            return false;
        }

        try {
            LogUtil.i(TAG, "upload error:" + StreamUtil.loadStringFromFile(filePath));
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "上传异常信息出错", e);
            return false;
        }

    }

    private static String[] getCrashReportFiles(Context ctx) {
        File filesDir = new File(CRASH_REPORTER_PATH);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);

    }

    public static void mkdirsByCrashDir() {
        File crashDir = new File(CRASH_REPORTER_PATH);
        // Does nothing if the directory exists, and the result of mkdirs is ignored.
        if (!crashDir.exists())
            crashDir.mkdirs();
    }

}
