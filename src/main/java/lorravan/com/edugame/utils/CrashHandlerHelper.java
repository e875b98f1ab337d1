/*
 * Saves crash Properties as timestamped .cr files in a fixed directory, and uploads them as an
 * "error" form field to URLConnect.CRASH. Each file is deleted only after a successful post. A
 * CrashHandler.Callback follows a batch: sendCrashReportsToServer sets the file count, then each
 * file reaches uploadedOne on every shown outcome. Those outcomes are skipped, empty, read error,
 * and post success or failure. The no-network case dispatches error at once, and the no-file case
 * dispatches success at once. The class lock serializes batch uploads.
 */
package lorravan.com.edugame.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.Properties;
import com.lorravan.framework.util.io.StreamUtil;
import com.lorravan.framework.util.manager.SDCardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * uncaughtException保存错误信息和上传
 */
public class CrashHandlerHelper {

    public final static String TAG = "CrashHandler";
    /**
     * 错误日志文件存储路径
     */
    private static final String CRASH_REPORTER_PATH = "/mnt/sdcard/ebank/";
    /**
     * saveCrashInfoToFile concatenates file names onto CRASH_REPORTER_PATH, which relies on its
     * trailing slash; the upload side uses this File or a parent/child File instead.
     */
    private static final File CRASH_REPORTER_DIR = new File(CRASH_REPORTER_PATH);
    private static final String CRASH_REPORTER_EXTENSION = ".cr";

    public static int mkdirsByCrashDir() {
        return SDCardManager.mkdirs(CRASH_REPORTER_DIR);
    }

    /**
     * 错误日志文件存储路径是否准备就绪
     *
     * @return true 准备就绪 或者创建新目录成功
     */
    public static boolean isReadyByCrashDir() {
        String tag = "isReadyByCrashDir()";
        final File crashDir = CRASH_REPORTER_DIR;
        boolean result = false;
        // Returns true at once for an existing directory. Otherwise it tries to create it with
        // parents; false covers a failed mkdirs (for instance a plain file at that path) and a
        // logged exception.
        if (crashDir.exists() && crashDir.isDirectory()) {
            result = true;
        }
        if (result) {
            return result;
        }
        try {
            result = crashDir.mkdirs();
        } catch (Exception e) {
            LogUtil.e(TAG, tag + " mkdirs crash dir error", e);
        }
        return result;

    }

    public static boolean canReadByCrashDir() {
        // Both permission checks go through isReadyByCrashDir, so they may create the directory as
        // a side effect.
        return isReadyByCrashDir() && CRASH_REPORTER_DIR.canRead();
    }

    public static boolean canWriteByCrashDir() {
        return isReadyByCrashDir() && CRASH_REPORTER_DIR.canWrite();
    }

    /**
     * 将崩溃信息转换为string完整的堆栈
     *
     * @param crashInfo 崩溃信息
     * @return 失败返回null
     */
    public static String getCrashInfo(Properties crashInfo) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Uses the same store call as saveCrashInfoToFile but into memory, then decodes the
            // bytes as UTF-8; any failure is logged and yields null.
            crashInfo.store(os, "UTF-8", null);
            os.flush();
            byte[] bytes = os.toByteArray();
            os.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfoToFile() error", e);
            return null;
        }
    }


    /**
     * 上传从sd card读取的崩溃日志
     */
    public static synchronized CrashHandler.Callback sendCrashReportsToServer(Context ctx) {
        return sendCrashReportsToServer(ctx, null);
    }

    /**
     * 将崩溃信息写入文件
     *
     * @param crashInfo 崩溃信息
     * @return 文件路径，失败返回null
     */
    public static String saveCrashInfoToFile(Properties crashInfo) {
        FileOutputStream fos = null;
        try {
            String filePath = null;
            try {
                Time now = new Time("GMT+8");
                now.setToNow();// 取得系统时间。
                // Time.month is zero-based, hence the +1. The time packs as
                // hour*10000+minute*100+second, so 14:05:09 gives 140509 and 09:05:03 gives 90503,
                // with no leading zero.
                int date = (now.year * 10000) + ((now.month + 1) * 100) + now.monthDay;
                int time = (now.hour * 10000) + (now.minute * 100) + now.second;
                filePath = CRASH_REPORTER_PATH + "crash-" + date + "-" + time
                        + CRASH_REPORTER_EXTENSION;
                // The directory is not created here; if it is missing, the constructor throws and
                // the catch returns null.
                fos = new FileOutputStream(filePath);
                crashInfo.store(fos, "UTF-8", null);

                fos.flush();
                // The finally block closes the stream again for the path where store throws; a
                // second close of a FileOutputStream has no effect.
                fos.close();
                return filePath;
            } catch (Exception e) {
                Log.e(TAG, "saveCrashInfoToFile() error", e);
                return null;
            }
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
     * 上传崩溃日志
     *
     * @param ctx
     */
    public static synchronized CrashHandler.Callback sendCrashReportsToServer(Context ctx,
                                                                              CrashHandler.Callback callback) {
        // A null callback is replaced by a fresh one, which is returned so the caller can follow
        // the batch either way.
        if (callback == null) {
            callback = new CrashHandler.Callback();
        }
        if (!NetWork.isNetworkAvailable(ctx)) {
            callback.dispatchError();
            return callback;
        }
        String[] crFiles = getCrashReportFiles();
        // File.list returns null for a missing or unreadable directory, which counts as zero
        // files.
        int crLen = crFiles != null ? crFiles.length : 0;
        callback.setFileNum(crLen);
        if (crLen < 1) {
            LogUtil.i(TAG, "sendCrashReportsToServer() crash dir empty not has crash file upload return");
            callback.dispatchSuccess();
            return callback;
        }
        //String已实现Comparable接口，按文件名自然排序
        TreeSet<String> set = new TreeSet<String>();
        set.addAll(Arrays.asList(crFiles));
        //遍历文件名集合
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            // Checked before each file: once it is true, the remaining files are not posted and
            // stay on disk for a later call.
            if (callback.isDispatchEvent()) {
                break;
            }
            String fileName = iterator.next();
            File cr = new File(CRASH_REPORTER_PATH, fileName);
            postReport(cr, callback);
        }
        return callback;
    }

    public static void sendCrashInfoToServerAndDeleteFile(String errorStr, String filePath,
                                                          CrashHandler.Callback callback) {
        // An empty path gives a null file, so the text is still posted but deleteFile has nothing
        // to remove.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        sendCrashInfoToServerAndDeleteFile(errorStr, file, callback);
    }

    /**
     * 上传崩溃信息
     *
     * @param errorStr 所有stacktrace堆栈信息
     */
    public static void sendCrashInfoToServerAndDeleteFile(String errorStr, File file,
                                                          CrashHandler.Callback callback) {
        postReportAndDeleteFile(errorStr, file, callback);
    }

    private static void postReportAndDeleteFile(String report, File file, CrashHandler.Callback callback) {
        // An empty report still calls uploadedOne, so the file is accounted for; the file itself
        // is kept.
        if (TextUtils.isEmpty(report)) {
            LogUtil.i(TAG, "upload error string error is empty return");
            callback.uploadedOne();
            return;
        }
        LogUtil.i(TAG, "upload error:" + report);
        String url = URLConnect.CRASH;
        Map<String, String> params = new HashMap<>();
        params.put("error", report);
        // Only successByThread and failThread act; success and fail are empty, so deletion and
        // uploadedOne happen only through the Thread variants.
        OkHttpUtil.post(url, params, new OkHttpUtil.Callback() {
            @Override
            public void successByThread(String msg) {
                LogUtil.i(TAG, "sendCrashLog() send error string ok");
                // 删除上传成功的error报告,和file错误报告
                deleteFile(file);
                callback.uploadedOne();
            }

            @Override
            public void failThread(String msg, int code) {
                String str = msg == null ? "null" : msg;
                LogUtil.i(TAG, "sendCrashLog() send error string fail"
                        + " code:" + code + " msg:" + str);
                callback.uploadedOne();
            }

            @Override
            public void success(String msg) {

            }

            @Override
            public void fail(String msg, int code) {

            }
        });
    }

    private static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // If immediate deletion fails, deleteOnExit asks the JVM to remove the file on normal
        // termination.
        boolean delete = file.delete();
        if (!delete) {
            file.deleteOnExit();
        }
    }


    /**
     * 上传单个文件崩溃日志
     *
     * @param file
     */
    public static void sendCrashFileToServer(String file, CrashHandler.Callback callback) {
        postReport(new File(file), callback);
    }

    /**
     * 上传单个文件，上传成功后删除该文件
     *
     * @param file
     * @param callback
     */
    private static void postReport(File file, CrashHandler.Callback callback) {
        String absolutePath = file.getAbsolutePath();
        boolean exists = file.exists();
        boolean isFile = file.isFile();
        boolean canRead = file.canRead();
        LogUtil.i(TAG, "sendCrashLog() file:{"
                + "exists:" + exists
                + ",isFile:" + isFile
                + ",path" + absolutePath
                + "}");
        // 是否文件存在,是文件,有读权限
        if (!exists || !isFile || !canRead) {
            LogUtil.i(TAG, "postReport()" +
                    " 上传文件不存在或不为文件或没读权限" +
                    " filePath:" + file.getAbsolutePath());
            callback.uploadedOne();
            return;
        }
        try {
            // A read error is caught below and answered with uploadedOne, so one bad file does not
            // stop the loop in sendCrashReportsToServer.
            String report = StreamUtil.loadStringFromFile(file);
            postReportAndDeleteFile(report, file, callback);
        } catch (Exception e) {
            LogUtil.e(TAG, "上传异常信息出错", e);
            callback.uploadedOne();
        }
    }


    private static String[] getCrashReportFiles() {
        File dir = new File(CrashHandlerHelper.CRASH_REPORTER_PATH);
        return dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CrashHandlerHelper.CRASH_REPORTER_EXTENSION);
            }
        });
    }

}
