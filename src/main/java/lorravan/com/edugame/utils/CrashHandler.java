/*
 * Installs itself as the process-wide handler for uncaught exceptions and gathers app, system,
 * activity-history and device details plus the stack trace into one property set. It saves that
 * set to a crash file when the crash directory is writable and, if a network is available, asks
 * the user about uploading while the report is sent. The nested Callback ties these steps
 * together: it runs a timeout timer on its own HandlerThread, counts uploaded files, and lets the
 * crashing thread sleep until a success, cancel, error or timeout event fires. init must run
 * before any crash, because handling reads the stored context.
 */
package lorravan.com.edugame.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.util.DeviceAppInfoUtil;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.Properties;
import com.lorravan.framework.util.encord.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicInteger;

import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.NetWork;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    public static final boolean DEBUG = false;

    /**
     * Created lazily by getInstance and registered with Thread as the default handler by init.
     */
    private static CrashHandler INSTANCE;

    /**
     * Set by init and used for info collection, the network check and as the dialog's fallback
     * context; it is null until init runs.
     */
    private Context mContext;

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    //用来存储设备信息和异常信息
    private Properties mDeviceCrashInfo = new Properties();

    private static final String STACK_TRACE = "STACK_TRACE";

    //系统版本号
    private static final String SDK_VERSION_NAME = "sdkVersionName";
    private static final String SDK_VERSION_CODE = "sdkVersionCode";
    private static final String SDK_VERSION_CODE_NAME = "sdkVersionCodeName";

    //应用程序版本号
    private static final String APP_VERSION_NAME = "appVersionName";
    private static final String APP_VERSION_CODE = "appVersionCode";

    //设备信息
    private static final String DEVICE_INFO = "deviceInfo";

    //activity访问历史
    private static final String ACTIVITY_HISTORY_RECORD = "activityHistoryRecord";

    /**
     * Makes sure the crash directory exists before any report can be written to it.
     */
    private CrashHandler(){
        CrashHandlerHelper.mkdirsByCrashDir();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CrashHandler();
        return INSTANCE;
    }

    /**
     * Keeps the previous default handler so uncaughtException can fall back to it, then replaces
     * it; returns this so the call can be chained after getInstance.
     */
    public CrashHandler init(Context context) {
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        LogUtil.i(TAG, "uncaughtException() threadName:" + thread.getName());
        // Every path in handleException returns true, so handled stays false only when it throws,
        // and only then does the saved system handler receive the exception.
        boolean handled = false;
        try {
            // Every event ends in onAfter, so each outcome of this crash reports the process kill
            // to Umeng analytics and exits the app.
            handled = handleException(ex, new CrashHandler.Callback() {
                @Override
                protected void onAfter() {
                    super.onAfter();
                    MobclickAgent.onKillProcess(mContext);
                    FrameworkApplication.mApp.exit();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uncaughtException() handleException method throw exception", e);
        }
        //如果没有处理异常，交给系统处理
        if (!handled && mDefaultHandler != null) {
            LogUtil.i(TAG, "exception be system default handler handle");
            mDefaultHandler.uncaughtException(thread, ex);
        }
        LogUtil.i(TAG, "uncaughtException() end");
    }


    /**
     * 自定义异常处理，收集错误信息 发送错误报告等操作完成
     *
     * @param ex
     */
    private boolean handleException(final Throwable ex, final Callback callback) {
        // A null throwable has nothing to record; dispatchError still runs onAfter, so the app
        // exits.
        if (ex == null) {
            Log.w(TAG, "handleException --- ex==null");
            callback.dispatchError();
            return true;
        }

        LogUtil.i(TAG, "handleException()");

        // Passes when SDK_INT is at least the app's minSdkVersion. Otherwise the crash is
        // cancelled without being recorded.
        if (!checkVersion()) {
            LogUtil.i(TAG, "handleException() checkVersion fail return");
            callback.dispatchCancel();
            return true;
        }

        // Device info is collected before error info, which puts versions, activity history and
        // device model ahead of the exception and trace in the report.
        ex.printStackTrace();

        //收集设备信息
        collectCrashDeviceInfo(mContext);
        //收集错误信息
        collectCrashErrorInfo(ex);
        //保存错误报告文件
        String crashFileName = null;
        // crashFileName stays null when the directory can't be written, and that null is still
        // passed to the send call below.
        if(CrashHandlerHelper.canWriteByCrashDir()) {
            crashFileName = CrashHandlerHelper.saveCrashInfoToFile(mDeviceCrashInfo);
        }
        LogUtil.i(TAG, "handleException() crashFileName:" + crashFileName);
        //检测网络是否可用
        if (!NetWork.isNetworkAvailable(mContext)) {
            // Without a network nothing is sent from here, and the error event ends handling.
            LogUtil.i(TAG, "handleException() not has network handle exception be return");
            callback.dispatchError();
            return true;
        }
        // The dialog runs on its own thread, so this call returns at once; one file is then
        // registered, and the default 10000 ms timeout is kept because 1 × 1000 ms is smaller.
        showAskUploadDialog(callback);
        callback.setFileNum(1);
        // The timer starts before sending, so a send that never reports back still ends in
        // dispatchTimeout.
        callback.startUpload();
        CrashHandlerHelper.sendCrashInfoToServerAndDeleteFile(CrashHandlerHelper.getCrashInfo(mDeviceCrashInfo), crashFileName, callback);
        // Blocks the crashing thread, polling every 200 ms, until an event is dispatched or the
        // timeout passes, so it doesn't return while the dialog and upload are running.
        callback.sleepCurrentThread();
        LogUtil.e(TAG, "handleException() end");
        return true;
    }

    /**
     * 检测手机系统版本是否在客户端应用版本支持范围之内
     * @return
     */
    private boolean checkVersion() {
        //检测系统版本
        // minSdkVersion is readable from SDK 24 (N); below that, the system has already refused to
        // install the app on a device older than it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT >= mContext.getApplicationInfo().minSdkVersion) {
            // Returns false only on SDK 24 or later when SDK_INT is below minSdkVersion.
            return true;
        }
        return false;
    }

    /**
     * 弹出询问用户是否上传崩溃日志
     * @param callback
     */
    private void showAskUploadDialog(final CrashHandler.Callback callback) {
        // Prefers the framework's current activity, then the AppManager's top activity, and uses
        // the application context when both are null.
        Activity topActivity = FrameworkApplication.mApp.currentActivity();
        if(topActivity == null) {
            LogUtil.e(TAG, "showAskUploadDialog() get current activity by ActivityLifecycle return null");
            topActivity = AppManager.getInstance().getTopActivity();
        }
        LogUtil.i(TAG, "showAskUploadDialog() activity:" + (topActivity == null ? "null" : topActivity.getClass().getSimpleName()));
        final Context dialogContext = topActivity == null ? mContext : topActivity;
        // A fresh thread with Looper.prepare gives the dialog a looper, since the crashing thread
        // is busy in sleepCurrentThread; Looper.loop then keeps this thread running until its
        // looper quits.
        new Thread("crash"){
            @Override
            public void run() {
                try {
                    LogUtil.e(TAG, "run()");
                    Looper.prepare();
                    // Stores "needLoadRes" as true before the dialog is built.
                    SharedPrefUtils.putBoolean(dialogContext, "needLoadRes", true);
                    AlertDialog dialog = PromptUtil.buildDialog(dialogContext, "温馨提示",
                            "由于未知原因，应用已崩溃，对此引起的不便我们深表歉意！" +
                                    "您可将错误信息上传，助我们尽快解决该问题，谢谢！").setPositiveButton("上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing upload shows a progress dialog; the send started in
                            // handleException reports its outcome to the callback separately.
                            PromptUtil.showProgressDialog(dialogContext, null, "正在上传中，请稍等...");
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.e(TAG, "showAskUploadDialog() user cancel upload crash");
                            // Cancelling fires the cancel event, which removes the pending
                            // timeout, ends the sleep and exits the app.
                            callback.dispatchCancel();
                        }
                    }).create();

                    // Neither back nor an outside touch can dismiss it, so the user has to pick
                    // one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (!(dialogContext instanceof Activity)) {//如果用Activity.getApplicationContext或Service的话
                        // A non-activity context has no window token, so the window type is set:
                        // TYPE_PHONE when overlay permission is granted, otherwise TYPE_TOAST.
                        boolean canUseSystemDialog = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
                        int type = canUseSystemDialog ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
                        dialog.getWindow().setType(type);
                    }
                    dialog.show();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or showing the dialog ends handling with the
                    // error event.
                    callback.dispatchError();
                }
            }
        }.start();
    }

    /**
     * 收集异常信息
     * @param ex
     */
    private void collectCrashErrorInfo(Throwable ex) {
        // Prints the throwable's trace, then walks getCause and prints each cause into the same
        // writer, producing one combined string.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stackTraceString = info.toString();
        printWriter.close();

        // When there is no message, the simple class name is stored instead; for example, a
        // NullPointerException thrown without a message is recorded as "NullPointerException".
        String errorInfo = ex.getLocalizedMessage();
        if(errorInfo == null){
            errorInfo = ex.getClass().getSimpleName();
        }
        mDeviceCrashInfo.put("EXEPTION", errorInfo);
        mDeviceCrashInfo.addSeparator();
        mDeviceCrashInfo.put(STACK_TRACE, stackTraceString);
    }

    /**
     * 将以前的崩溃日志上传到服务器
     */
    public void sendPreviousReportsToServer() {
        // 60000 ms is above the 5000 ms floor, so the constructor keeps it as given.
        CrashHandlerHelper.sendCrashReportsToServer(mContext, new CrashHandler.Callback(60000));
    }


    /**
     * 收集设备信息，保存在mDeviceCrashInfo中
     *
     * @param context
     */
    public void collectCrashDeviceInfo(Context context) {
        //应用版本
        String appVersionName = DeviceAppInfoUtil.getAppVersionName(context);
        int appVersionCode = DeviceAppInfoUtil.getAppVersionCode(context);
        // addSeparator follows each group: app version, system version, activity history and
        // device model.
        mDeviceCrashInfo.put(APP_VERSION_NAME, appVersionName);
        mDeviceCrashInfo.put(APP_VERSION_CODE, appVersionCode);
        mDeviceCrashInfo.addSeparator();
        //系统版本
        int sdkVersionCode = Build.VERSION.SDK_INT;
        String sdkVersionCodeName = Build.VERSION.CODENAME;
        String sdkVersionName = DeviceAppInfoUtil.getSysVersion(context);
        mDeviceCrashInfo.put(SDK_VERSION_CODE, sdkVersionCode);
        mDeviceCrashInfo.put(SDK_VERSION_CODE_NAME, sdkVersionCodeName);
        mDeviceCrashInfo.put(SDK_VERSION_NAME, sdkVersionName);
        mDeviceCrashInfo.addSeparator();
        //activity访问历史
        String activityHistoryRecord = FrameworkApplication.mApp.getActivityHistoryRecord();
        mDeviceCrashInfo.put(ACTIVITY_HISTORY_RECORD, activityHistoryRecord);
        mDeviceCrashInfo.addSeparator();
        //机型
        mDeviceCrashInfo.put(DEVICE_INFO, DeviceAppInfoUtil.getDeviceInfo(context));
        mDeviceCrashInfo.addSeparator();
    }

    /**
     * 错误日志上传回调
     */
    public static class Callback {
        /**
         * Ten seconds; half of it, 5000 ms, is the floor at or below which the constructor
         * substitutes this default.
         */
        private static final int DEFAULT_TIMEOUT = 1000 * 10;

        /**
         * Polling step for sleepCurrentThread, in milliseconds.
         */
        private static final int DEFAULT_THREAD_SLEEP_TIME = 200;
        /**
         * 超时的时间
         */
        private long timeoutMillis;
        /**
         * 要上传的日志文件数量
         */
        private int fileNum;
        /**
         * 已上传的日志文件数量
         */
        private AtomicInteger uploadedNum = new AtomicInteger();
        /**
         * 上传是否已开始
         */
        private volatile boolean start;
        /**
         * 是否全部上传完成
         */
        private volatile boolean uploadedAll;

        /**
         * 是否超时
         */
        private volatile boolean timeout;
        /**
         * 事件是否已分配
         * dispatchTimeout()
         * dispatchCancel()
         * dispatchSuccess()
         * dispatchError()
         * 方法有一个调用时
         */
        private volatile boolean dispatchEvent;
        private static final int MSG_TIMEOUT = 1;

        private HandlerThread timeoutHandlerThread;

        private Handler timeoutHandler;
        private long startTime;

        public Callback(long timeoutMillis) {
            // Any value of 5000 ms or less becomes 10000 ms; for example, 3000 becomes 10000,
            // while 60000 stays 60000.
            this.timeoutMillis = timeoutMillis <= DEFAULT_TIMEOUT / 2 ? DEFAULT_TIMEOUT : timeoutMillis;
        }

        public Callback() {
            this(DEFAULT_TIMEOUT);
        }

        /**
         * 当前线程休眠
         */
        public void sleepCurrentThread() {
            // Number of 200 ms steps, rounded up: 10000 ms gives 50 steps, and 10100 ms gives 50 +
            // 1 = 51.
            final long time = timeoutMillis / DEFAULT_THREAD_SLEEP_TIME + (timeoutMillis / DEFAULT_THREAD_SLEEP_TIME * DEFAULT_THREAD_SLEEP_TIME < timeoutMillis ? 1 : 0);
            for (int i = 0; i < time; i++) {
                // Returns once any event has been dispatched, and returns immediately when fileNum
                // is below 1.
                if (dispatchEvent || fileNum < 1) {
                    return;
                }
                android.os.SystemClock.sleep(DEFAULT_THREAD_SLEEP_TIME);
            }
        }

        /**
         * 设置要上传的日志文件数量
         * @param fileNum
         */
        public void setFileNum(int fileNum) {
            // The count is updated even after the start, but the timeout is left alone, because
            // the timer message was already posted with the old value.
            this.fileNum = fileNum;
            if(start) {
                //有修改文件数量时
                //如果上传逻辑已开始
                //则不能修改超时时间(当异步场景)
                return;
            }
            //每个文件的超时时间为1000毫秒，文件数超过60时为500毫秒
            int timeout = fileNum * (fileNum > 60 ? 500 : 1000);
            // With more than 60 files each one counts 500 ms, otherwise 1000 ms, so 100 files give
            // 50000 ms and 60 files give 60000 ms; here the timeout only ever grows.
            if (timeoutMillis < timeout) {
                LogUtil.i(TAG, "setFileNum() change timeoutMillis oldTimeoutMillis:" + timeoutMillis + " newTimeoutMillis:" + timeout);
                timeoutMillis = timeout;
            }
        }

        /**
         * 当前文件已上传完成
         */
        public void uploadedOne() {
            // The atomic counter gives each completion its own count; success fires when the count
            // reaches fileNum, and uploadedAll stops later calls from firing it again.
            int uploadedNum = this.uploadedNum.getAndIncrement() + 1;
            if (uploadedNum >= fileNum && !uploadedAll) {
                LogUtil.i(TAG, "uploadedOne() uploaded complete uploadedNum:" + uploadedNum + " fileNum:" + fileNum);
                uploadedAll = true;
                //表明上传完成
                //分配成功事件
                dispatchSuccess();
            } else {
                LogUtil.i(TAG, "uploadedOne() uploadedAll:" + uploadedAll + " uploadedNum:" + uploadedNum + " fileNum:" + fileNum);
            }
        }

        /**
         * 开始上传
         */
        public CrashHandler.Callback startUpload() {
            // The check is repeated inside the lock so that concurrent callers create only one
            // timer thread; the lock is the CrashHandler class object.
            if (!start) {
                synchronized (CrashHandler.class) {
                    if (!start) {
                        //利用Handler的delayMillis参数来模拟定时器
                        timeoutHandlerThread = new HandlerThread("uploadCrash");
                        timeoutHandlerThread.start();
                        timeoutHandler = new Handler(timeoutHandlerThread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                LogUtil.i(TAG, "timeoutHandle.handleMessage() upload timeout timeoutMillis:" + timeoutMillis);
                                timeout = true;
                                //分配超时事件
                                dispatchTimeout();
                            }
                        };
                        LogUtil.i(TAG, "startUpload() startTime:" + DateUtil.currentDateToString("yyyy-MM-dd HH:mm:ss.SSS"));
                        startTime = System.currentTimeMillis();
                        // The delayed message serves as the timer: if no event removes it within
                        // timeoutMillis, handleMessage sets timeout and dispatches the timeout
                        // event.
                        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
                        start = true;
                    }
                }
            }
            return this;
        }

        public boolean isUploadedAll() {
            return uploadedAll;
        }

        public boolean isDispatchEvent() {
            return dispatchEvent;
        }

        /**
         * Each dispatch method calls this, so whichever event comes first cancels the pending
         * timeout.
         */
        private void removeTimeoutMsg() {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }
        }

        public void dispatchTimeout() {
            LogUtil.i(TAG, "dispatchTimeout()");
            removeTimeoutMsg();
            // Setting dispatchEvent is what lets sleepCurrentThread return early.
            dispatchEvent = true;
            onTimeout();
            onAfter();
        }

        /**
         * onTimeout, onCancel, onSuccess and onError are hooks for subclasses; the base versions
         * only log.
         */
        protected void onTimeout() {
            LogUtil.i(TAG, "onTimeout()");
        }

        public boolean isTimeout() {
            return timeout;
        }

        public void dispatchCancel() {
            LogUtil.i(TAG, "dispatchCancel()");
            removeTimeoutMsg();
            dispatchEvent = true;
            onCancel();
            onAfter();
        }

        public void dispatchSuccess() {
            LogUtil.i(TAG, "dispatchSuccess()");
            removeTimeoutMsg();
            dispatchEvent = true;
            onSuccess();
            onAfter();
        }

        protected void onSuccess() {
            LogUtil.i(TAG, "onSuccess()");
        }

        protected void onCancel() {
            LogUtil.i(TAG, "onCancel()");
        }

        public void dispatchError() {
            LogUtil.i(TAG, "dispatchError()");
            removeTimeoutMsg();
            dispatchEvent = true;
            onError();
            onAfter();
        }

        protected void onError() {
            LogUtil.i(TAG, "onError()");
        }

        protected void onAfter() {
            // dt is the time in ms elapsed since startUpload, or 0 if the upload never started.
            LogUtil.i(TAG, "onAfter() dt:" + (startTime != 0 ? (System.currentTimeMillis() - startTime) : 0));
            if(timeoutHandler != null) {
                // Quitting the timer looper ends the HandlerThread; the crash callback calls
                // super.onAfter first, so this still happens before the app exits.
                timeoutHandler.getLooper().quit();
            }
        }
    }
}
