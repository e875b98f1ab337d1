/*
 * Launch screen that decides, after a chain of storage, network and download steps, whether to
 * open the login screen or the main panel. It first makes sure external storage is writable. It
 * then either runs a version check, which can download, verify and install a new APK, or downloads
 * the full resource set through getResourceDes, a stage-by-stage recursion that sorts materials
 * and tests into SaveFile entries. The resource path goes on to fetch student info, scores and
 * e-book rights before routing. Network callbacks and the download thread report to mHandler by
 * message code, and the activity fields carry the shared state: the stage cursor, the accumulated
 * JSON arrays and the isFinish flag.
 */
package lorravan.com.edugame.speed.Feature_Class.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorravan.framework.util.AndroidUtil;
import com.lorravan.framework.util.LogUtil;
import com.lorravan.framework.util.PermissionUtil;
import com.lorravan.framework.util.encord.JSONUtil;
import com.lorravan.framework.util.manager.SDCardManager;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.AppConfig;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.speed.Bean.CampusSpeedType;
import lorravan.com.edugame.speed.Bean.ReadClassRes;
import lorravan.com.edugame.speed.Config.Const;
import lorravan.com.edugame.speed.Utils.NetWork;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.PromptUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 进入App页，判断是走登录页还是首页
 */
public class WelcomeActivity extends AutoLayoutActivity {
    private static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Makes the download progress bar and text visible only on the first APK progress message;
     * later messages only update the values.
     */
    private boolean isFirst = true;
    /**
     * Set by the back key and by onDestroy. The handler, the download path and several callbacks
     * test it so that no work or navigation starts once the screen is leaving.
     */
    private boolean isFinish;
    ProgressBar pb = null;
    TextView tvPersent = null;
    private int nowVersionCode;
    /**
     * Length reported by the server for the APK being downloaded. inputSD divides by it for
     * percentages, downLoadFile compares the written size with it, and checkVersionAndResource
     * uses it as the free-space requirement on a retry.
     */
    int contentLength;
    private android.support.v7.app.AlertDialog dialog;
    private int types;
    private int id;
    private JSONArray testArray;
    private JSONArray phaseArray;
    private JSONArray readArray;
    private JSONArray readTestArray;
    private JSONArray materialsArray;
    private JSONArray testingsArray;
    private JSONArray bookArray;
    private JSONArray categoriesArray;
    private JSONArray materials_classificationArray;
    private JSONArray materials_speedArray;
    private JSONArray campusSpeedArray;
    private String categories;
    private String bookUrl;
    /**
     * Together with mjsonArray and typecontent, this records the array, stage and position of the
     * last resource request, so that the retry in handler case 6 resumes at that URL instead of
     * starting over.
     */
    private int getresourcesIndex;
    /**
     * Resource version read from the "resourceUpdate" preference and sent to the version-check
     * service; getResourceDes stores the server's resource id there after the last stage.
     */
    private int resource;
    private JSONArray mjsonArray;
    private String typecontent;
    int userid;
    /**
     * Set to true and saved as the "isClose" preference when resource progress reaches 100, which
     * marks the resource set as fully loaded for later launches.
     */
    private boolean isColse = false;
    /**
     * Loaded from the "isClose" preference. When true, resources were loaded on an earlier launch,
     * so the later steps skip progress messages and route directly; when false, progress message 3
     * with 100 does the routing.
     */
    boolean isLoading;
    /**
     * Counts retries after a failed or unverified APK download; checkVersionAndResource allows
     * three before giving up.
     */
    private int continueDownLoadCount;
    private String serialNumber;
    boolean networkAvailable;
    /**
     * Single thread, so queued APK downloads run one at a time in submission order and never block
     * the UI thread.
     */
    private ExecutorService downLoadApkPool = Executors.newSingleThreadExecutor();
    /**
     * Tag attached to every OkHttpUtil request made here, so onDestroy can cancel them all with
     * one call.
     */
    private Object callTag = new Object();

    /**
     * The handler is an inner class that holds the activity; onDestroy clears its queue so no
     * delayed message or runnable outlives the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after finish() from network callbacks or the download
            // thread; dropping them here keeps dialogs and activity starts off a closing screen.
            if (isFinish || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (isFirst) {
                        pb.setVisibility(View.VISIBLE);
                        tvPersent.setVisibility(View.VISIBLE);
                        isFirst = false;
                    }
                    // arg1 is the percentage computed in inputSD, from 0 to 100, used for both the
                    // label and the bar.
                    int persent = msg.arg1;
                    tvPersent.setText("APP下载进度" + persent + "%");
                    pb.setProgress(persent);
                    break;
                case 2:
                    File file1 = (File) msg.obj;
                    installApk(file1);
                    break;
                case 3:
                    // Resource progress always forces the views visible, because this path can run
                    // without any APK download having shown them first.
                    pb.setVisibility(View.VISIBLE);
                    tvPersent.setVisibility(View.VISIBLE);
                    int load = msg.arg1;
                    tvPersent.setText("资源下载进度" + load + "%");
                    pb.setProgress(load);
                    // Only the value 100 finishes loading. getEbookAuth sends it when isLoading is
                    // false, so this is where a fresh resource load persists its completed state
                    // and leaves for login or the panel.
                    if (load == 100) {
                        isColse = true;
                        SharedPrefUtils.putBoolean(WelcomeActivity.this, "isClose", isColse);
                        // isColse was just set to true, so the choice rests on userid alone: 0
                        // means no stored user and goes to login, any other value goes to the
                        // panel.
                        if (isColse && userid == 0) {
                            enterLoginActivity();
                        }
                        if (isColse && userid != 0) {
                            enterPannelActivity();
                        }
                    }
                    break;
                case 4:
                    // Shows the device serial number with a single button that closes the
                    // activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    builder.setTitle("设备唯一标识码").setMessage("本台设备的唯一标识码为：" + serialNumber + "，请联系APP供应商添加，以获取使用权限。").setPositiveButton("知道了？", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
                    break;
                // Cases 5 to 9 and 11 each offer a non-cancelable retry dialog. 5 restarts the
                // whole resource download, 6 resumes the current resource stage, 7, 8 and 9 repeat
                // the student info, score and e-book steps, and 11 repeats the version check.
                case 5:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getResource();
                        }
                    });
                    break;
                case 6:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getResourceDes(mjsonArray, typecontent, getresourcesIndex);
                        }
                    });
                    break;
                case 7:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getStudentInfo();
                        }
                    });
                    break;
                case 8:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getUserScore();
                        }
                    });
                    break;
                case 9:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getEbookAuth();
                        }
                    });
                    break;
                // Result of the version check: arg1 carries a status and obj a message. In
                // checkAppUpData it is sent with 200 and a note that no update data came back.
                case 10:
                    if (isFinish) {
                        return;
                    }
                    String msgStr = msg != null ? String.valueOf(msg.obj) : "";
                    msgStr = msgStr.trim();
                    int code = msg.arg1;
                    ToastUtil.show(msgStr);
                    // Any status other than 200 ends the app through a finish dialog that carries
                    // the server text.
                    if (code != 200) {
                        msgStr = msgStr == "" ? "更新失败，程序即将退出" : msgStr + "程序即将退出";
                        PromptUtil.showFinishDialog(WelcomeActivity.this, "更新失败", msgStr);
                        return;
                    }
                    // With status 200 but no text, the activity simply closes.
                    if (TextUtils.isEmpty(msgStr)) {
                        finish();
                        return;
                    }
                    // The two-second delay leaves the toast readable before the next screen opens;
                    // removeCallbacksAndMessages in onDestroy also drops this runnable.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMyActivity();
                        }
                    }, 2000);
                    break;
                case 11:
                    showDialog("加载数据失败，是否重试？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAppUpData();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Position inside the array handled by the current getResourceDes stage. Every stage starts
     * from 0 and steps it by one per finished URL; each stage's end branch resets it to 0 before
     * starting the next stage.
     */
    int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        //保持屏幕点亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_welcome);
        // All start-up work, from the storage check through routing, begins here.
        initUUID();

    }

    /**
     * Reads the saved login state into Const.token and Const.uid for the request helpers, and
     * binds the progress views that the handler later shows.
     */
    private void initDataAndView() {
        // A userid of 0 means no user is stored, and it sends the flow to the login screen at the
        // end.
        userid = SharedPrefUtils.getInt(this, "userid", 0);
        Const.token = SharedPrefUtils.getString(this, "token", "");
        Const.uid = userid + "";
        nowVersionCode = getVersionCode();
        pb = (ProgressBar) findViewById(R.id.welcome_progress);
        TextView tvDeviceId = (TextView) findViewById(R.id.tv_deviceId);
        tvDeviceId.setText(MyApplication.UUID);
        tvPersent = (TextView) findViewById(R.id.progress_txt);
        // Reads the "isClose" flag that handler case 3 writes at 100 percent, so a finished
        // resource load survives restarts.
        isLoading = SharedPrefUtils.getBoolean(this, "isClose", false);
    }

    /**
     * Runs on create and again after the storage permission for request code 2 is granted, so it
     * must stay safe to call twice.
     */
    private void initUUID() {
        initDataAndView();
        boolean canWrite = SDCardManager.canWriteSdcard();
        // Without writable external storage nothing below can work, so it asks for the storage
        // permissions with request code 2 and waits for onRequestPermissionsResult.
        if (!canWrite) {
            boolean isDenied = PermissionUtil.requestPermission(this, 2,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isDenied) {
                PromptUtil.showFinishDialog(this, "存储设备检测失败", "尝试写sd卡失败，请检查网络与存储卡或重启后在试");
            }
            // Returns even when the permission dialog is shown; onRequestPermissionsResult calls
            // this method again once the user answers.
            return;
        }
        // Called only after the storage check passes.
        MyApplication.mApp.initUUID();
        // Resources are downloaded when SaveFile.checkResource reports them missing or when
        // "needLoadRes" asks for a reload; otherwise only the version check runs. A null URL tells
        // checkVersionAndResource that no download is pending.
        boolean needLoadRes = SharedPrefUtils.getBoolean(this, "needLoadRes", false);
        if (SaveFile.checkResource(this) && !needLoadRes) {
            checkVersionAndResource(null, null, null);
        } else {
            getResource();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting isFinish before finish() makes pending callbacks and handler messages stop at
        // once instead of after the activity is destroyed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            finish();
        }// 返回键直接结束页面
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Landscape is enforced on each resume, and the orientation is set only when it differs
        // from what is already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    public File getDatabasePath(String name) {
        return super.getDatabasePath(name);
    }

    /**
     * 获取当前程序的版本号
     */
    private int getVersionCode() {
        // Returns the installed versionCode, or -1 when the own package cannot be found;
        // checkAppUpData sends that value as the "version" parameter.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Runs on the downLoadApkPool thread via DownLoadApkRunnable. It streams the APK to path +
     * fileName and hands a verified file to the handler for install. Any mismatch or IOException
     * deletes the file and goes back through checkVersionAndResource, which limits the retries.
     */
    public void downLoadFile(String url, String path, String fileName) {
        if (isFinish) {
            return;
        }
        InputStream is = null;
        File file = null;
        try {
            URL mUrl = new URL(url);
            HttpURLConnection hcon = (HttpURLConnection) mUrl.openConnection();
            is = hcon.getInputStream();
            // Stored in the field before inputSD runs, because inputSD divides by it for its
            // progress messages.
            contentLength = hcon.getContentLength();
            file = inputSD(path, fileName, is);

            if (file != null) {
                // The file is installed only if its size equals the announced length and its
                // package name and signatures match the running app. For example, a
                // 12,000,000-byte response that stopped at 11,995,904 bytes is deleted and
                // downloaded again.
                if (file.length() == contentLength && hasSameSignature(file)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = file;
                    mHandler.sendMessage(msg);
                } else {
                    file.delete();
                    // The URL is passed on so checkVersionAndResource counts this as another
                    // attempt instead of starting a new version check.
                    checkVersionAndResource(url, path, fileName);
                }
            } else {
                checkVersionAndResource(url, path, fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            checkVersionAndResource(url, path, fileName);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * 校验安装包的包名和签名与当前程序一致
     */
    private boolean hasSameSignature(File apk) {
        // Reads the signatures of the downloaded archive and of the installed package, then
        // accepts the archive only if it names the same package and carries the same set of
        // signatures.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A null archive means the file is not a parsable package, and an archive without
            // signatures cannot be compared, so either case counts as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures.clone();
            Signature[] installedSigs = installed.signatures.clone();
            // Equal counts plus the check that each archive signature is in the installed set give
            // set equality. With one signature on each side, both lengths are 1 and that single
            // signature must be contained.
            if (archiveSigs.length != installedSigs.length) {
                return false;
            }
            for (Signature sig : archiveSigs) {
                if (!Arrays.asList(installedSigs).contains(sig)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存文件到SD卡
     *
     * @param path     下载的路径
     * @param fileName 下载的文件的名称
     * @param is       文件输入流
     */
    public File inputSD(String path, String fileName, InputStream is) {
        // Writes the stream to path + fileName and posts an APK progress message for each chunk
        // read; returns the file, or null after deleting the partial file on any exception.
        OutputStream os = null;
        File file = null;
        try {
            createSDDir(path);
            file = createSDFile(path + fileName);
            os = new FileOutputStream(file);
            // 4 KB buffer; each read sends a progress message, so the handler gets roughly one
            // update per 4 KB.
            byte[] buffer = new byte[1024 * 4];
            int length = 0;
            long totalLen = 0;
            while ((length = is.read(buffer)) != -1) {
                totalLen += length;
                // totalLen is a long, so totalLen * 100 is computed in long and cannot overflow
                // for large files. Integer division rounds down: with contentLength 20,000,000,
                // the first 4096 bytes give 0 and 10,000,000 bytes give 50. If contentLength is 0,
                // the division throws ArithmeticException, which the catch below handles like a
                // failed write.
                long progress = totalLen * 100 / contentLength;
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = (int) progress;
                mHandler.sendMessage(msg);
                os.write(buffer, 0, length);
            }
            os.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //在SD卡上创建文件
    public File createSDFile(String filePath) throws IOException {
        // A file left over from an earlier run is deleted first, so each download writes into a
        // new empty file.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    // 在SD卡上创建目录
    public File createSDDir(String dirName) {
        // mkdir creates only the last directory level, and its result is not checked; createSDFile
        // then fails with an IOException if the parent is missing.
        File file = new File(dirName);
        file.mkdir();
        return file;
    }

    // 删除SD卡上的文件
    public void deleteSDFile(String dirName, String fileName) {
        // The file name passed in already starts with "/"; java.io.File collapses the doubled
        // separator, so this names the same file that inputSD wrote.
        File file = new File(dirName + "/" + fileName);
        LogUtil.e(TAG, "删除软件包");
        file.delete();
    }

    /**
     * Recursively deletes a file or directory tree. Returns true for any directory it reaches,
     * whatever the result for its children, and false for a plain file or a missing path.
     * checkAppUpData reloads resources only when this returns true for the ACache directory.
     */
    public static boolean delete(File file) {
        // file.delete's own result is not passed on; for a plain file b stays false.
        if (file.isFile()) {
            file.delete();
        }
        boolean b = false;
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null for an unreadable directory, so that case is handled like an
            // empty one and the directory itself is deleted.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                b = true;
            } else {
                for (int i = 0; i < childFile.length; i++) {
                    LogUtil.e(TAG, "删除文件夹" + childFile + "下标" + i);
                    b = delete(childFile[i]);
                    // After the last child has been processed the result is forced to true, so a
                    // failed child deletion does not change the return value.
                    if (i == childFile.length - 1) {
                        b = true;
                    }
                }
                file.delete();
            }
        }
        LogUtil.e(TAG, "是否删除成功" + b);
        return b;
    }

    /**
     * 安装程序
     */
    private void installApk(File file) {

        // Asks the system package installer to open the downloaded APK in a new task.
        // ActivityNotFoundException is caught, so a missing installer leaves the screen as it is.
        try {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(android.content.Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri =
                        FileProvider.getUriForFile(this, "lorravan.com.edugame.fileprovider", file);
                //Granting Temporary Permissions to a URI
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }

    }

    /**
     * Request code 0 means the current version is no longer valid: a toast and a dialog whose
     * button closes the app. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                Toast.makeText(WelcomeActivity.this, "当前版本失效，请安装新版本！", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                builder.setTitle("提示").setMessage("当前版本失效，请安装新版本！").setPositiveButton("确认", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
                break;

        }
    }

    /**
     * 跳转登录页或首页
     */
    private void startMyActivity() {
        // userid comes from initDataAndView; 0 means no saved login.
        if (userid == 0) {
            //走登录注册页
            enterLoginActivity();
        } else {
            //走首页
            enterPannelActivity();
        }
    }

    private void enterLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Clears "needLoadRes" so the next launch can skip the full resource download when
     * SaveFile.checkResource finds the data present.
     */
    private void enterPannelActivity() {
        SharedPrefUtils.putBoolean(this, "needLoadRes", false);
        startActivity(new Intent(this, PannelActivity.class));
        finish();
    }

    private void showJsonExpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("数据解析异常").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * Shows a non-cancelable retry/exit dialog; if the activity is already finishing, it only
     * calls finish and shows nothing.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        if (isFinishing()) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) forces an explicit choice: "retry" runs the given listener, "exit"
        // closes the activity.
        builder.setTitle("提示").setMessage(msg).setCancelable(false).setPositiveButton("重试", listener).setNegativeButton("退出", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * 存储权限申请的结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2 comes from initUUID and restarts it; any other code, including 1 from
        // checkVersionAndResource, continues with the version check.
        boolean granted = PermissionUtil.checkRequestPermissionsResult(permissions, grantResults);
        // A denial shows the permission failure dialog, which still lets the user go on to login
        // or the panel.
        if (requestCode == 2) {
            if (!granted) {
                showRequestSdcardPermissionFailDialog();
                return;
            }
            initUUID();
            return;
        }
        // onCheckVersionAndResource touches views and dialogs, so it is moved to the UI thread
        // when this runs elsewhere.
        if (AndroidUtil.isMainThread()) {
            onCheckVersionAndResource(granted);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCheckVersionAndResource(granted);
                }
            });
        }
    }

    /**
     * Once storage is granted, the version check starts; the earlier download URL is not kept
     * here.
     */
    private void onCheckVersionAndResource(boolean granted) {
        if (isFinish) {
            return;
        }
        if (granted) {
            checkAppUpData();
        } else {
            showRequestSdcardPermissionFailDialog();
        }
    }

    private void showRequestSdcardPermissionFailDialog() {
        // Any earlier permission dialog is dismissed first, so repeated denials never stack two
        // dialogs.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = PromptUtil.buildDialog(this, "获取权限失败", "请打开高效阅读手机存储权限")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The button routes to login or the panel like a normal launch,
                            // without a resource download; a failure to start the next screen is
                            // logged and the activity closes anyway.
                            if (userid == 0) {
                                startActivity(new Intent(WelcomeActivity.this,
                                        LoginActivity.class));
                            } else {
                                startActivity(new Intent(WelcomeActivity.this,
                                        PannelActivity.class));
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Posts the app version and the stored resource version to the version service. version.update
     * == 0 with a URL starts an APK download; resource.update == 0 wipes the ACache directory and
     * reloads all resources; otherwise the flow goes to student info or routes directly. Every
     * parse error or failed request retries through handler case 11.
     */
    private void checkAppUpData() {
        Log.d("xxx", "检查版本号的更新检查 -------------------------------");
        // 0 when no resource set has ever been fully loaded; getResourceDes writes the server's
        // resource id here after its last stage.
        resource = SharedPrefUtils.getInt(WelcomeActivity.this, "resourceUpdate", 0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", getVersionCode() + "");
        params.put("resource", resource + "");
        OkHttpUtil.post(callTag, URLConnect.VERSION_CHECK, params, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                if (isFinish) {
                    return;
                }
                try {
                    // An empty body, a non-zero code or an exception all end at message 11, so the
                    // user can retry the check.
                    if (TextUtils.isEmpty(data)) {
                        LogUtil.e(TAG, "版本更新返回的数据为空");
                        mHandler.sendEmptyMessage(11);
                        return;
                    }
                    LogUtil.e(TAG, "进行版本更新检查返回的数据" + data);
                    JSONObject obj = new JSONObject(data);
                    int code = obj.optInt("code");
                    if (code != 0) {
                        LogUtil.e(TAG, "返回的code==" + code);
                        mHandler.sendEmptyMessage(11);
                        return;
                    }
                    JSONObject mDatas = obj.optJSONObject("data");
                    // A response without data is passed on as status 200 with a message, which
                    // handler case 10 turns into a toast and routing after two seconds.
                    if (mDatas == null) {
                        Message msg = mHandler.obtainMessage(10);
                        msg.arg1 = 200;
                        msg.obj = "版本数据为空，将不更新";
                        mHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject version = mDatas.optJSONObject("version");
                    int versionUpdate = version.optInt("update");
                    // Under version.update == 0, a non-empty URL means a new APK is available; the
                    // download runs on the pool and the flow stops here until the install or retry
                    // logic takes over.
                    if (versionUpdate == 0) {
                        String storageURl = version.optString("url");
                        // The APK goes to the root of external storage; with fileName starting
                        // with "/", path + fileName forms a valid path in inputSD.
                        if (!TextUtils.isEmpty(storageURl)) {
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                            // 删除再下载
                            downLoadApkPool.execute(new DownLoadApkRunnable(WelcomeActivity.this, storageURl, path,
                                    "/readspeedly.apk"));
                            return;
                        }
                        //判断资源是否需要更新，为0时重新加载资源
                        JSONObject resource = mDatas.optJSONObject("resource");
                        // The lookups here assume "version" and "resource" objects exist; a
                        // missing one throws NullPointerException, which the catch below turns
                        // into message 11.
                        int rUpdate = resource.optInt("update");
                        // A resource update of 0 marks the local resources as stale: isLoading and
                        // the saved "isClose" flag go back to false, so the reload shows progress
                        // and finishes through handler case 3.
                        if (rUpdate == 0) {
                            isLoading = false;
                            SharedPrefUtils.putBoolean(WelcomeActivity.this, "isClose", isLoading);
                            // The old ACache tree is removed before downloading, and the reload
                            // starts only if delete reports success or the directory was already
                            // absent.
                            File dir = new File(AppConfig.getPublicDir(AppConfig.DIR_PUBLLIC_ROOT), "ACache");
                            if (dir.exists()) {
                                boolean isDel = delete(dir);
                                if (isDel) {
                                    getResource();
                                }
                            } else {
                                getResource();
                            }
                        } else if (!TextUtils.isEmpty(MyApplication.PHONE)) {
                            //需要登录才能走个人信息
                            getStudentInfo();
                        } else if (userid == 0) {
                            //走登录注册页
                            enterLoginActivity();
                        } else {
                            //走首页
                            enterPannelActivity();
                        }
                    } else {
                        // No new APK: any APK left over from an earlier download is removed before
                        // the resource decision.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        deleteSDFile(path, "/readspeedly.apk");
                        JSONObject resource = mDatas.optJSONObject("resource");
                        int rUpdate = resource.optInt("update");//为0时重新加载资源

                        // Here rUpdate 0 reloads the resources and 1 continues to the account
                        // steps. Values other than 0 and 1 match neither branch, so no further
                        // step starts from this response.
                        if (rUpdate == 0) {
                            isLoading = false;
                            SharedPrefUtils.putBoolean(WelcomeActivity.this, "isClose", isLoading);
                            File dir = new File(AppConfig.getPublicDir(AppConfig.DIR_PUBLLIC_ROOT), "ACache");
                            if (dir.exists()) {
                                boolean isDel = delete(dir);
                                if (isDel) {
                                    getResource();
                                }
                            } else {
                                getResource();
                            }
                        } else if (rUpdate == 1) {
                            // A stored phone number means a logged-in user whose info, scores and
                            // e-book rights are refreshed first; otherwise it routes at once.
                            if (!TextUtils.isEmpty(MyApplication.PHONE)) {
                                getStudentInfo();
                            } else if (userid == 0) {
                                //走登录注册页
                                enterLoginActivity();
                            } else {
                                //走首页
                                enterPannelActivity();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON errors and the NullPointerExceptions from missing objects,
                    // turning both into the retry dialog of case 11.
                    e.printStackTrace();
                    LogUtil.e(TAG, "版本更新返回的数据异常");
                    mHandler.sendEmptyMessage(11);

                }
            }

            @Override
            public void fail(String message, int errCode) {
                if (isFinish || isFinishing()) {
                    return;
                }
                mHandler.sendEmptyMessage(11);
            }
        });
    }

    /**
     * Gate before both the version check and each APK download retry: checks the network, free
     * space and storage access. A null strUrl means "start the version check"; a non-null one
     * means "retry this download", limited to three tries.
     */
    private void checkVersionAndResource(final String strUrl, final String path, final String fileName) {
        if (isFinish || isFinishing()) {
            return;
        }
        // Download failures call this from the pool thread; re-posting to the UI thread keeps the
        // dialogs and checks below on the main thread.
        if (AndroidUtil.notMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkVersionAndResource(strUrl, path, fileName);
                }
            });
            return;
        }
        //沒網的情況下
        networkAvailable = NetWork.isNetworkAvailable(this);
        // Offline, a device that already completed a resource load can go on with cached data; a
        // first launch cannot and must close.
        if (!networkAvailable) {
            if (isLoading) {
                startMyActivity();
            } else {
                PromptUtil.showFinishDialog(WelcomeActivity.this, "提示",
                        "程序第一次进入和更新资源要联网，请连接您的网络", "退出");
            }
            return;
        }
        //存储空间不足
        if (SDCardManager.canWriteSdcard()) {

            // Free space is compared with the APK size when known, otherwise with a default of 30
            // * 1024 * 1024 = 31,457,280 bytes. The message shows whole megabytes: a
            // 52,428,800-byte APK asks for 50 mb.
            File sdCard = Environment.getExternalStorageDirectory();
            long canUseSize = sdCard.getFreeSpace();
            long needSize = contentLength;
            if (contentLength == 0) {
                needSize = 30 * 1024 * 1024;
            }
            if (canUseSize < needSize) {
                PromptUtil.showFinishDialog(this, "存储设备检测失败",
                        "存储设备空间不足，至少需要" + (int) (needSize / 1024 / 1024) + "mb空间");
                return;
            }
        } else if (SDCardManager.notSdcardReady()) {
            //sd卡不存在
            PromptUtil.showFinishDialog(this, "存储设备检测失败", "sd卡没有被挂载，请挂载或重启设备后在试");
            // A storage card that is not ready cannot be fixed by a permission request, so the app
            // closes with a hint to mount it or restart.
            return;
        } else {
            //sd卡尝试写失败
            boolean isDenied =
                    PermissionUtil.requestPermission(this, 1,
                                                     Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                                             .READ_EXTERNAL_STORAGE);
            // Writable storage is still missing, so the permissions are requested with code 1; the
            // answer comes back through onRequestPermissionsResult and restarts the version check,
            // not the download.
            if (isDenied) {
                PromptUtil.showFinishDialog(this, "存储设备检测失败", "尝试写sd卡失败，请检查网络与存储卡或重启后在试");
            }
            return;
        }

        // No URL to retry, so this is the normal start of the version check.
        if (strUrl == null) {
            checkAppUpData();
            return;
        }

        // 检测后进行安装包的下载
        if (continueDownLoadCount < 3) {
            // The counter rises before each retry: attempts with the count at 0, 1 and 2 are
            // downloaded again, and the fourth failure reaches the dialog below.
            continueDownLoadCount++;
            ToastUtil.show("安装包校验失败" + continueDownLoadCount + "次，将重新下载");
            downLoadApkPool.execute(new DownLoadApkRunnable(this, strUrl, path, fileName));
        } else {
            // After three failed retries the app closes with a finish dialog instead of trying
            // forever.
            PromptUtil.showFinishDialog(this, "安装包校验失败", "安装包校验失败次数过多，请检查网络与存储卡稍后再试");
        }
    }

    /**
     * Static nested class holding only a WeakReference, so a download waiting in the pool does not
     * keep a destroyed activity in memory.
     */
    private static class DownLoadApkRunnable implements Runnable {

        private WeakReference<WelcomeActivity> reference;
        private final String strUrl;
        private final String path;
        private final String fileName;

        private DownLoadApkRunnable(WelcomeActivity activity, String strUrl, String path, String fileName) {
            this.reference = new WeakReference<>(activity);
            this.strUrl = strUrl;
            this.path = path;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // The activity may have been collected or may be finishing by the time the pool runs
            // this task; then the download is skipped.
            WelcomeActivity activity = reference.get();
            if (activity == null || activity.isFinish || activity.isFinishing()) {
                return;
            }
            activity.downLoadFile(strUrl, path, fileName);
        }
    }

    /*获取资源*/
    private void getResource() {
        // Fetches the resource manifest. Its "id" is the resource version, and its "content" holds
        // arrays of URLs per resource stage. The per-URL downloads begin with the materials stage;
        // any failure here retries from scratch through message 5.
        OkHttpUtil.post(callTag, URLConnect.RESOURCE, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    LogUtil.e(TAG, "加载数据返回结果" + data);
                    int code = jsonObj.optInt("code");
                    // A non-zero code or a JSON error shows the retry dialog that calls
                    // getResource again.
                    if (code != 0) {
                        mHandler.sendEmptyMessage(5);
                        return;
                    }
                    JSONObject mDatas = jsonObj.optJSONObject("data");
                    // Kept in the field until the last stage, where it is stored as
                    // "resourceUpdate" for the next version check.
                    id = mDatas.optInt("id");
                    JSONObject content = mDatas.optJSONObject("content");
                    materialsArray = content.optJSONArray("materials");
                    testingsArray = content.optJSONArray("testings");
                    bookArray = content.optJSONArray("book");
                    materials_speedArray = content.optJSONArray("materials_speed");

                    materials_classificationArray = content.optJSONArray("materials_classification");

                    categoriesArray = content.optJSONArray("categories");

                    // These four URL arrays are persisted as they are; the per-URL content fetched
                    // later is saved separately under stage name + URL.
                    SaveFile.saveJsonArray("categoriesArray", categoriesArray, WelcomeActivity.this);
                    SaveFile.saveJsonArray("bookArray", bookArray, WelcomeActivity.this);
                    SaveFile.saveJsonArray("materials_speedArray", materials_speedArray, WelcomeActivity.this);
                    SaveFile.saveJsonArray("materials_classificationArray", materials_classificationArray,
                            WelcomeActivity.this);
                    LogUtil.e(TAG, "加载的年级信息" + SaveFile.readJsonArray("materials_classificationArray", WelcomeActivity
                            .this));

                    //进行资源的本地获取
                    getResourceDes(materialsArray, "materialsUrl", 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(5);
                }
            }

            @Override
            public void fail(String message, int errCode) {
                // Network failures also end at message 5, so the whole manifest is requested
                // again.
                mHandler.sendEmptyMessage(5);
            }
        });
    }

    //资源本地化
    private void getResourceDes(final JSONArray jsonArray, final String type, final int desindex) {
        // Downloads one URL of the current stage, processes it, then calls itself with the next
        // index; when the index passes the array end it moves to the next stage. The stage order
        // is materials, testings, book, categories, class and speed, with progress at 15, 30, 45,
        // 60, 75 and 90, then student info at 95. Each stage relies on arrays filled by earlier
        // ones, so the order must not change.
        if (isFinish) {
            return;
        }
        // A null stage array means the manifest lacked that key, so the whole resource download is
        // retried.
        if (jsonArray == null) {
            mHandler.sendEmptyMessage(5);
            return;
        }

        // The end-of-stage test uses the shared index field while the URL below uses desindex;
        // each recursive call passes the index it just advanced, so both stay equal.
        if (index >= jsonArray.length()) {
            // The materials stage has already split every material by type into campus, read,
            // read-test and phase arrays, so the tests can be fetched next.
            if (type.equals("materialsUrl")) {
                index = 0;
                LogUtil.e(TAG, "第一次进行加载测试题传入的参数index" + desindex);
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 15;
                mHandler.sendMessage(msg);
                getResourceDes(testingsArray, "testingsUrl", 0);
            } else if (type.equals("testingsUrl")) {
                // phaseArray is complete at this point because it is filled during the materials
                // stage.
                SaveFile.saveJsonArray("PhaseTestArray", phaseArray, WelcomeActivity.this);
                index = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 30;
                mHandler.sendMessage(msg);
                getResourceDes(bookArray, "bookUrl", 0);
            } else if (type.equals("bookUrl")) {
                index = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 45;
                mHandler.sendMessage(msg);
                getResourceDes(categoriesArray, "categoriesUrl", 0);
            } else if (type.equals("categoriesUrl")) {
                index = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 60;
                mHandler.sendMessage(msg);
                getResourceDes(materials_classificationArray, "classUrl", 0);
            } else if (type.equals("classUrl")) {
                index = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 75;
                mHandler.sendMessage(msg);
                getResourceDes(materials_speedArray, "speedUrl", 0);
            } else if (type.equals("speedUrl")) {
                // Saving the manifest id as "resourceUpdate" marks this resource version as
                // loaded, so the next version check can compare it with the server.
                index = 0;
                //设置本地资源的版本号和服务器进行对比
                SharedPrefUtils.putInt(this, "resourceUpdate", id);
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 90;
                mHandler.sendMessage(msg);
                getStudentInfo();
            }
            // A finished stage never reaches the request below; the next stage was already started
            // in the branch above.
            return;
        }

        // optString returns "" for a position that does not exist, so the index must stay below
        // the array length, which the end check above ensures.
        final String url = jsonArray.optString(desindex);
        // These three fields let handler case 6 repeat exactly this request if it fails.
        mjsonArray = jsonArray;
        typecontent = type;
        getresourcesIndex = desindex;
        OkHttpUtil.get(callTag, url, new OkHttpUtil.Callback() {
            @Override
            public void success(String data) {
                LogUtil.e(TAG, "获取资源返回的数据" + data);
                // An empty body counts as a failure of this URL and shows the retry dialog of case
                // 6.
                if (!TextUtils.isEmpty(data)&&data!=null) {
                    //加载测试题
                    try {
                        // Each materials URL returns an array of material objects. Their
                        // material_type picks the target list: 0 campus speed test, 1 reading
                        // speed material, 2 reading test, 3 phase course. Other values are not
                        // kept. The lists grow across all URLs of the stage.
                        if (type.equals("materialsUrl")) {
                            JSONArray jsonArray1 = new JSONArray(data);
                            if (jsonArray1.length() > 0) {
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject obj = jsonArray1.optJSONObject(i);
                                    int materialsType = obj.optInt("material_type");
                                    //进行分类材料的存储
                                    //0校内测速
                                    if (materialsType == 0) {
                                        if (campusSpeedArray == null) {
                                            campusSpeedArray = new JSONArray();
                                            campusSpeedArray.put(obj);
                                        } else {
                                            campusSpeedArray.put(obj);
                                        }
                                    }
                                    //1阅读测速m材料
                                    else if (materialsType == 1) {
                                        if (readArray == null) {
                                            readArray = new JSONArray();
                                            readArray.put(obj);
                                        } else {
                                            readArray.put(obj);
                                        }
                                    }
                                    //2阅读测试题
                                    else if (materialsType == 2) {
                                        if (readTestArray == null) {
                                            readTestArray = new JSONArray();
                                            readTestArray.put(obj);
                                        } else {
                                            readTestArray.put(obj);
                                        }
                                    }
                                    //3阅读课程
                                    else if (materialsType == 3) {
                                        if (phaseArray == null) {
                                            phaseArray = new JSONArray();
                                            phaseArray.put(obj);
                                        } else {
                                            phaseArray.put(obj);
                                        }
                                    }
                                }
                            }
                            // Moves to the next materials URL only after this one was processed,
                            // so the requests run one after another.
                            index++;
                            getResourceDes(jsonArray, type, index);
                        }
                        else if (type.equals("testingsUrl")) {
                            LogUtil.e(TAG, "第一次进行加载测试题传入的参数desindex" + desindex);
                            // All test questions of every testings URL are collected into
                            // testArray; the book and categories stages later group them by
                            // material_id.
                            JSONArray jsonArray1 = new JSONArray(data);
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject obj = jsonArray1.optJSONObject(i);
                                LogUtil.e(TAG, "首页加载的测试题数据单个测试题" + desindex + obj);
                                if (testArray == null) {
                                    testArray = new JSONArray();
                                    testArray.put(obj);
                                } else {
                                    testArray.put(obj);
                                }
                            }
                            index++;
                            getResourceDes(jsonArray, type, index);
                        }
                        //保存文章
                        else if (type.equals("bookUrl")) {
                            // The work below depends only on arrays from the earlier stages and
                            // runs again for each book URL; the URL's own content is just saved
                            // under "bookUrl" + URL.
                            LogUtil.e(TAG, "阅读测试的文章" + String.valueOf(readTestArray));
                            try {
                                // Reading tests are split by speed_type: 1 goes to
                                // "readTestArray1", any other value to "readTestArray2".
                                if (readTestArray != null && readTestArray.length() > 0) {
                                    //区分文章
                                    JSONArray jsonArray1 = new JSONArray();
                                    JSONArray jsonArray2 = new JSONArray();
                                    for (int i = 0; i < readTestArray.length(); i++) {
                                        JSONObject object = readTestArray.optJSONObject(i);
                                        if (object.optInt("speed_type") == 1) {
                                            jsonArray1.put(object);
                                        } else {
                                            jsonArray2.put(object);
                                        }
                                        // Small progress steps, 30 up to 38 for the first nine
                                        // entries, so the bar moves during this loop.
                                        if (i < 9) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = 3;
                                            message.arg1 = 30 + i;
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                    SaveFile.saveJsonArray("readTestArray1", jsonArray1, WelcomeActivity.this);
                                    SaveFile.saveJsonArray("readTestArray2", jsonArray2, WelcomeActivity.this);
                                }
                                SaveFile.saveString(type + url, data, WelcomeActivity.this);
                                // For each phase course, the tests whose material_id equals the
                                // phase's id are saved as "Testing" + id. For phase id 7, every
                                // test with material_id 7 lands under "Testing7", and an empty
                                // array is saved when none match.
                                if (phaseArray != null && phaseArray.length() > 0) {
                                    //依次跟测试
                                    for (int i = 0; i < phaseArray.length(); i++) {
                                        JSONObject obj = phaseArray.optJSONObject(i);
                                        int phaseid = obj.optInt("id");
                                        if (testArray != null && testArray.length() > 0) {
                                            JSONArray array = new JSONArray();
                                            for (int j = 0; j < testArray.length(); j++) {
                                                JSONObject obj1 = testArray.optJSONObject(j);
                                                int materialId = obj1.optInt("material_id");
                                                if (phaseid == materialId) {
                                                    array.put(obj1);
                                                }
                                            }
                                            SaveFile.saveJsonArray("Testing" + phaseid, array, WelcomeActivity.this);
                                        }
                                        // Progress 39 to 44 for the first six phases.
                                        if (i < 6) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = 3;
                                            message.arg1 = 39 + i;
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(6);
                            }
                            // The index advances and the next book URL is fetched even when the
                            // catch above has posted message 6.
                            index++;
                            getResourceDes(jsonArray, type, index);
                        } else if (type.equals("categoriesUrl")) {
                            //配对分类和数据
                            categories = data;
                            // The raw categories text is also kept in the categories field, where
                            // the speed stage parses it again.
                            SaveFile.saveString(type + url, data, WelcomeActivity.this);
                            // Same grouping as for phases, now keyed by reading test id: each
                            // reading test gets "Testing" + its id with the tests whose
                            // material_id matches.
                            if (readTestArray != null && readTestArray.length() > 0) {
                                for (int i = 0; i < readTestArray.length(); i++) {
                                    JSONObject jsonObject = readTestArray.optJSONObject(i);
                                    int materialId = jsonObject.optInt("id");
                                    if (testArray != null && testArray.length() > 0) {
                                        LogUtil.e(TAG, "获取的测试题的数据" + String.valueOf(testArray));
                                        JSONArray array = new JSONArray();
                                        for (int j = 0; j < testArray.length(); j++) {
                                            JSONObject obj = testArray.optJSONObject(j);
                                            int test_materialId = obj.optInt("material_id");
                                            if (materialId == test_materialId) {
                                                array.put(obj);
                                            }
                                        }
                                        SaveFile.saveJsonArray("Testing" + materialId, array, WelcomeActivity.this);
                                    }
                                }

                            }
                            // Moves on to the next categories URL.
                            index++;
                            getResourceDes(jsonArray, type, index);
                        } else if (type.equals("classUrl")) {
                            SaveFile.saveString(type + url, data, WelcomeActivity.this);
                            // The class list is parsed with fastjson into ReadClassRes objects; a
                            // body that is not a JSON array throws, and the outer catch sends
                            // message 6.
                            List<ReadClassRes> mList = JSON.parseArray(data, ReadClassRes.class);
                            //配对文章和年级
                            if (mList.size() > 0) {
                                for (int i = 0; i < mList.size(); i++) {
                                    ReadClassRes readClass = mList.get(i);
                                    // This local id hides the field id, so the resource version
                                    // stored at the end of the speed stage is not changed here.
                                    int id = readClass.getId();
                                    if (readArray != null && readArray.length() > 0) {
                                        JSONArray array = new JSONArray();
                                        for (int j = 0; j < readArray.length(); j++) {
                                            JSONObject object = readArray.optJSONObject(j);
                                            // Reading materials whose speed_type equals the class
                                            // id are grouped and saved as "readMaterials" + id;
                                            // for class id 2 the key is "readMaterials2".
                                            int speed_type = object.optInt("speed_type");
                                            //同一类型的文章和id匹配
                                            if (id == speed_type) {
                                                array.put(object);
                                            }
                                        }
                                        SaveFile.saveJsonArray("readMaterials" + id, array, WelcomeActivity.this);
                                    }
                                }

                            }
                            index++;
                            getResourceDes(jsonArray, type, index);
                        } else if (type.equals("speedUrl")) {
                            //进行测速档的材料配对
                            LogUtil.e(TAG, "获取的速度档的数据" + data);
                            // The raw speed-tier list is saved before the intermediate arrays from
                            // earlier stages are passed through JSONUtil.removeIndexByJSONArray,
                            // which returns the array that is stored back into each field.
                            SaveFile.saveString(type + url, data, WelcomeActivity.this);
                            //清理其余的材料
                            if (testingsArray != null) {
                                for (int i = 0; i < testingsArray.length(); i++) {
                                    testingsArray = JSONUtil.removeIndexByJSONArray(testingsArray, i);
                                }
                            }
                            if (testArray != null) {
                                for (int i = 0; i < testArray.length(); i++) {
                                    testArray = JSONUtil.removeIndexByJSONArray(testArray, i);
                                }
                            }
                            if (readArray != null) {
                                for (int i = 0; i < readArray.length(); i++) {
                                    readArray = JSONUtil.removeIndexByJSONArray(readArray, i);
                                }
                            }
                            if (readTestArray != null) {
                                for (int i = 0; i < readTestArray.length(); i++) {
                                    readTestArray = JSONUtil.removeIndexByJSONArray(readTestArray, i);
                                }
                            }
                            if (phaseArray != null) {
                                for (int i = 0; i < phaseArray.length(); i++) {
                                    phaseArray = JSONUtil.removeIndexByJSONArray(phaseArray, i);
                                }
                            }
                            if (materials_classificationArray != null) {
                                for (int i = 0; i < materials_classificationArray.length(); i++) {
                                    materials_classificationArray =
                                            JSONUtil.removeIndexByJSONArray(materials_classificationArray, i);
                                }
                            }
                            if (materialsArray != null) {
                                for (int i = 0; i < materialsArray.length(); i++) {
                                    materialsArray =
                                            JSONUtil.removeIndexByJSONArray(materialsArray, i);
                                }
                            }
                            try {
                                //校内测试
                                List<CampusSpeedType> mList = JSON.parseArray(data, CampusSpeedType.class);
                                if (mList.size() > 0) {
                                    //进行根据速度档区分校内测速材料
                                    for (int i = 0; i < mList.size(); i++) {
                                        CampusSpeedType campusSpeedType = mList.get(i);
                                        // Local id that hides the field id, as in the class stage.
                                        int id = campusSpeedType.getId();
                                        // The parsed array is not kept; categories text that is
                                        // not a JSON array makes this throw, and the catch sends
                                        // message 6.
                                        new JSONArray(categories);
                                        JSONArray array2 = new JSONArray();
                                        JSONArray array3 = new JSONArray();
                                        if (campusSpeedArray != null && campusSpeedArray.length() > 0) {
                                            for (int j = 0; j < campusSpeedArray.length(); j++) {
                                                JSONObject object = campusSpeedArray.optJSONObject(j);
                                                // Only entries whose speed_type equals this tier's
                                                // id are taken; others stay in campusSpeedArray for
                                                // the later tiers.
                                                int category = object.optInt("category");
                                                int speed_type = object.optInt("speed_type");
                                                if (id == speed_type) {
                                                    // Categories 9 to 12 go to the second list (suffix
                                                    // 1), all other categories to the first list (suffix
                                                    // 0).
                                                    if (category == 9 || category == 10 || category == 11 || category ==
                                                            12) {
                                                        array3.put(object);
                                                        campusSpeedArray =
                                                                JSONUtil.removeIndexByJSONArray(campusSpeedArray, j);
                                                        // After removing entry j, the next element moves
                                                        // into position j, so j is stepped back for the
                                                        // loop's j++ to revisit it. At j = 3 it becomes 2
                                                        // and then 3 again; at j = 0 it becomes -1 and then
                                                        // 0.
                                                        if (j != 0) {
                                                            j--;
                                                        } else {
                                                            j = -1;
                                                        }
                                                    } else {
                                                        array2.put(object);
                                                        campusSpeedArray =
                                                                JSONUtil.removeIndexByJSONArray(campusSpeedArray, j);
                                                        if (j != 0) {
                                                            j--;
                                                        } else {
                                                            j = -1;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Keys are formed by string concatenation, not addition:
                                        // for tier id 5 they are "CampusSpeedMaterials50" and
                                        // "CampusSpeedMaterials51".
                                        SaveFile.saveJsonArray("CampusSpeedMaterials" + id + 0, array2,
                                                WelcomeActivity.this);
                                        SaveFile.saveJsonArray("CampusSpeedMaterials" + id + 1, array3,
                                                WelcomeActivity.this);

                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 3;
                                        // Progress rises from 75 by one per tier; the stage end
                                        // later sends 90.
                                        msg.arg1 = 75 + i;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(6);
                            }
                            // Advances to the next speed URL; after the last one the end branch
                            // stores the resource version and starts getStudentInfo.
                            index++;
                            getResourceDes(jsonArray, type, index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(6);
                    }
                } else {
                    // Empty body for this URL: the retry dialog of case 6 repeats the same
                    // request.
                    mHandler.sendEmptyMessage(6);
                }
            }


            @Override
            public void fail(String message, int errCode) {
                // A failed request of any stage retries exactly this URL through case 6.
                mHandler.sendEmptyMessage(6);
            }
        });
    }

    //获取用户信息
    private void getStudentInfo() {
        LogUtil.e(TAG, "MYPHONE" + MyApplication.PHONE);
        // Progress is shown only during a fresh resource load; when resources were already loaded
        // the bar stays hidden.
        if (!isLoading) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = 95;
            mHandler.sendMessage(msg);
        }
        // Without a stored phone number there is no logged-in account, so the profile request is
        // skipped and the chain goes on to scores.
        if (TextUtils.isEmpty(MyApplication.PHONE)) {
            getUserScore();
        } else {
            OkHttpUtil.post(callTag, URLConnect.STUDENTINFO,
                    new OkHttpUtil.Callback() {
                        @Override
                        public void success(String data) {

                            LogUtil.e(TAG, "获取的个人信息" + data);
                            // An empty body or a JSON error shows the case 7 dialog, which calls
                            // this method again.
                            if (TextUtils.isEmpty(data)) {
                                mHandler.sendEmptyMessage(7);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.optInt("code");
                                    String meg = jsonObject.optString("msg");
                                    // On success the student profile, membership dates and school
                                    // details are written to preferences for the later screens. A
                                    // non-zero code still continues to the scores, leaving the
                                    // stored profile as it was.
                                    if (code == 0) {
                                        //成功
                                        JSONObject data1 = jsonObject.optJSONObject("data");
                                        JSONObject student = data1.optJSONObject("student");
                                        String name = student.optString("name");
                                        int gender = student.optInt("gender");
                                        int age = student.optInt("age");
                                        String account = student.optString("account");
                                        int grade = student.optInt("grade");
                                        String photo = student.optString("photo");
                                        if (!TextUtils.isEmpty(photo)) {
                                            // loadImageSync blocks the calling thread until the
                                            // photo is loaded, which places it in the image
                                            // loader's cache; the result itself is not used here.
                                            ImageLoader.getInstance().loadImageSync(photo);
                                        }
                                        int id = student.optInt("id");
                                        int user_id = student.optInt("user_id");
                                        String type = student.optString("type");
                                        String is_member = student.optString("is_member");
                                        String start_time = student.optString("created_at");
                                        String end_time = student.optString("member");
                                        // The school block is optional; when "school" is missing
                                        // only the student fields are saved.
                                        SharedPrefUtils.putString(WelcomeActivity.this, "is_member", is_member);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "user_type", type);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "start_time", start_time);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "end_time", end_time);
                                        JSONObject school = data1.optJSONObject("school");
                                        if (school != null) {
                                            int school_id = school.optInt("id");
                                            String school_name = school.optString("name");
                                            String address = school.optString("address");
                                            String email = school.optString("email");
                                            String phone = school.optString("phone");
                                            int quota = school.optInt("quota");
                                            int stu_num = school.optInt("stu_num");
                                            SharedPrefUtils.putInt(WelcomeActivity.this, "school_id", school_id);
                                            SharedPrefUtils.putString(WelcomeActivity.this, "email", email);
                                            SharedPrefUtils.putString(WelcomeActivity.this, "schoolPhone", phone);
                                            SharedPrefUtils.putInt(WelcomeActivity.this, "quota", quota);
                                            SharedPrefUtils.putInt(WelcomeActivity.this, "stu_num", stu_num);
                                            SharedPrefUtils.putString(WelcomeActivity.this, "school_name", school_name);
                                            SharedPrefUtils.putString(WelcomeActivity.this, "account_address", address);
                                        }
                                        // Two different keys: "user_id" gets the server's user_id,
                                        // while "userid" is written again with the value already
                                        // loaded at start-up.
                                        SharedPrefUtils.putInt(WelcomeActivity.this, "user_id", user_id);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "username", name);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "mobile", account);
                                        SharedPrefUtils.putInt(WelcomeActivity.this, "accound_grade", grade);
                                        SharedPrefUtils.putString(WelcomeActivity.this, "photo", photo);
                                        SharedPrefUtils.putInt(WelcomeActivity.this, "userid", userid);
                                        SharedPrefUtils.putInt(WelcomeActivity.this, "account_gender", gender);
                                        SharedPrefUtils.putInt(WelcomeActivity.this, "age", age);
                                        // Both the success and the non-zero-code branches go on to
                                        // the scores, so a profile error alone does not stop the
                                        // launch.
                                        getUserScore();
                                    } else {

                                        getUserScore();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSON error is retried through case 7.
                                    mHandler.sendEmptyMessage(7);
                                }
                            }
                        }

                        @Override
                        public void fail(String message, int errCode) {
                            // A network failure is also retried through case 7.
                            mHandler.sendEmptyMessage(7);
                        }
                    });
        }
    }

    //获取用户成绩
    private void getUserScore() {
        // Scores step, shown at 97 percent during a fresh load; without a phone number it goes
        // straight to the e-book check.
        if (!isLoading) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = 97;
            mHandler.sendMessage(msg);
        }
        if (TextUtils.isEmpty(MyApplication.PHONE)) {
            getEbookAuth();
        } else {

            // Each score entry stores start and final speeds, the final comprehension and a
            // derived phase under keys built from userid and the entry's "name" value.
            OkHttpUtil.post(callTag, URLConnect.GETSCORE,
                    new OkHttpUtil.Callback() {
                        @Override
                        public void success(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                LogUtil.e(TAG, "获取个人成绩返回的数据" + data);
                                try {
                                    JSONObject jsonobject = new JSONObject(data);
                                    int code = jsonobject.optInt("code");
                                    if (code == 0) {
                                        JSONObject data1 = jsonobject.optJSONObject("data");
                                        JSONArray jsonArray = null;
                                        if (data1 != null) {
                                            jsonArray = data1.optJSONArray("list");
                                        }
                                        // A non-empty list overwrites the stored scores; an empty
                                        // or missing list removes the keys for entries 0 to 3 in
                                        // the else branch.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            //保存数据
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.optJSONObject(i);
                                                // The entry's "name" field is read as an int and
                                                // used as the material id in the keys.
                                                int speed_matrial_id = object.optInt("name");
                                                int begins_speed = object.optInt("begins_speed");
                                                String begins_comprehend = object.optString("begins_comprehend");
                                                int midterm_speed = object.optInt("midterm_speed");
                                                String midterm_comprehend = object.optString("midterm_comprehend");
                                                int final_speed = object.optInt("final_speed");
                                                String final_comprehend = object.optString("final_comprehend");
                                                // Both operands are ints, so they are added before
                                                // the text is appended: for userid 12 and material 3
                                                // the key is "15readSpeedOne". The phase keys below
                                                // insert "" first and give "123phase".
                                                SharedPrefUtils.putInt(WelcomeActivity.this, userid + speed_matrial_id +
                                                        "readSpeedOne", begins_speed == 0 ? 0 : begins_speed);
                                                SharedPrefUtils.putInt(WelcomeActivity.this, userid + speed_matrial_id +
                                                        "readSpeedThree", final_speed == 0 ? 0 : final_speed);
                                                SharedPrefUtils.putString(WelcomeActivity.this, userid + speed_matrial_id +
                                                        "final_comprehend", TextUtils.isEmpty(final_comprehend) ? ""
                                                        : final_comprehend);
                                                // The phase counts the filled test rounds: none
                                                // gives 0, only start 1, start and middle 2, all
                                                // three 3. A pattern like start 0 with final 90
                                                // matches no branch and writes no phase.
                                                if (begins_speed == 0 && midterm_speed == 0 && final_speed == 0) {
                                                    //起始档
                                                    SharedPrefUtils.putInt(WelcomeActivity.this, userid +
                                                            "" + speed_matrial_id + "phase", 0);
                                                } else if (begins_speed != 0 && midterm_speed == 0 && final_speed == 0) {
                                                    //第一档
                                                    SharedPrefUtils.putInt(WelcomeActivity.this, userid +
                                                            "" + speed_matrial_id + "phase", 1);
                                                } else if (begins_speed != 0 && midterm_speed != 0 && final_speed ==
                                                        0) {
                                                    //第二档
                                                    SharedPrefUtils.putInt(WelcomeActivity.this,
                                                            userid + "" + speed_matrial_id + "phase", 2);
                                                } else if (begins_speed != 0 && midterm_speed != 0 && final_speed !=
                                                        0) {
                                                    //第三档
                                                    SharedPrefUtils.putInt(WelcomeActivity.this, userid +
                                                            "" + speed_matrial_id + "phase", 3);
                                                }
                                            }
                                            // 97 was already sent at the start of this method;
                                            // this repeats it after the scores are saved.
                                            if (!isLoading) {
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = 3;
                                                msg.arg1 = 97;
                                                mHandler.sendMessage(msg);
                                            }
                                            getEbookAuth();
                                        } else {
                                            //无数据就置空
                                            SharedPrefUtils.removeString(WelcomeActivity.this, userid +
                                                    "SCORDjsonarray");
                                            // With no score list, the keys for material ids 0 to 3
                                            // are removed. For userid 12 the phase keys are
                                            // "120phase" to "123phase", and since userid + 0 is
                                            // added numerically the speed keys are
                                            // "12readSpeedOne", "13readSpeedOne" and so on.
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + "" + 0 + "phase")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + "" + 0 + "phase");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + "" + 1 + "phase")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this, userid + "" + 1 +
                                                        "phase");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + "" + 2 + "phase")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this, userid + "" + 2 +
                                                        "phase");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + "" + 3 + "phase")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this, userid + "" + 3 +
                                                        "phase");
                                            }
                                            // Each removal is guarded by isContains, so only keys
                                            // that exist are touched.
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 0 + "readSpeedOne")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 0 + "readSpeedOne");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 0 + "readSpeedThree")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 0 + "readSpeedThree");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 0 + "final_comprehend")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 0 + "final_comprehend");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 1 + "readSpeedOne")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 1 + "readSpeedOne");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 1 + "readSpeedThree")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 1 + "readSpeedThree");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 1 + "final_comprehend")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 1 + "final_comprehend");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 2 + "readSpeedOne")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 2 + "readSpeedOne");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 2 + "readSpeedThree")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 2 + "readSpeedThree");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 2 + "final_comprehend")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 2 + "final_comprehend");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 3 + "readSpeedOne")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 3 + "readSpeedOne");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 3 + "readSpeedThree")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 3 + "readSpeedThree");
                                            }
                                            if (SharedPrefUtils.isContains(WelcomeActivity.this, userid + 3 + "final_comprehend")) {
                                                SharedPrefUtils.removeString(WelcomeActivity.this,
                                                        userid + 3 + "final_comprehend");
                                            }

                                            // Empty scores still go on to the e-book check.
                                            getEbookAuth();
                                        }
                                    } else {
                                        // A non-zero code skips the score update and goes on as
                                        // well.
                                        getEbookAuth();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Cases 8 covers JSON errors, empty bodies and network
                                    // failures, each retrying this step.
                                    mHandler.sendEmptyMessage(8);
                                }
                            } else {
                                mHandler.sendEmptyMessage(8);
                            }
                        }

                        @Override
                        public void fail(String message, int errCode) {
                            mHandler.sendEmptyMessage(8);
                        }
                    });
        }
    }

    //判断电子书权限
    private void getEbookAuth() {
        // Last step. During a fresh resource load it sends progress 100, and handler case 3 saves
        // the loaded state and routes; otherwise it routes here directly.
        if (TextUtils.isEmpty(MyApplication.PHONE)) {
            if (!isLoading) {
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = 100;
                mHandler.sendMessage(msg);
            } else {
                if (userid == 0) {
                    //走登录注册页
                    enterLoginActivity();
                } else {
                    //走首页
                    enterPannelActivity();
                }
            }
        } else {

            // The response is saved under the current preference userid + "EbookAuth" before the
            // code is read, so even a non-zero answer is stored.
            OkHttpUtil.post(callTag, URLConnect.EBOOKAUTL,
                    new OkHttpUtil.Callback() {
                        @Override
                        public void success(String data) {
                            LogUtil.e(TAG, "获取电子书的权限数据" + data);
                            //保存后在进入
                            if (TextUtils.isEmpty(data)) {
                                mHandler.sendEmptyMessage(9);
                            } else {
                                SaveFile.saveString(SharedPrefUtils.getInt(WelcomeActivity.this, "userid", 0) + "EbookAuth", data, WelcomeActivity.this);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    // Code 0 and any code other than 1000 lead the same way:
                                    // progress 100 on a fresh load, direct routing otherwise.
                                    if (code == 0) {
                                        LogUtil.e(TAG, "isCLOSE" + isLoading);
                                        if (!isLoading) {
                                            Message msg1 = mHandler.obtainMessage();
                                            msg1.what = 3;
                                            msg1.arg1 = 100;
                                            mHandler.sendMessage(msg1);
                                        } else {
                                            if (userid == 0) {
                                                //走登录注册页
                                                enterLoginActivity();
                                            } else {
                                                //走首页
                                                enterPannelActivity();
                                            }
                                        }
                                    }
                                    //等于被移除或者我被踢
                                    else if (code == 1000) {
                                        // Code 1000 removes the saved phone and userid and opens
                                        // the login screen, whatever the resource state.
                                        SharedPrefUtils.removeString(WelcomeActivity.this, "phone");
                                        SharedPrefUtils.removeString(WelcomeActivity.this, "userid");
                                        enterLoginActivity();
                                        return;
                                    } else {
                                        // An unknown code is treated like success so the launch is
                                        // not blocked.
                                        if (!isLoading) {
                                            Message msg1 = mHandler.obtainMessage();
                                            msg1.what = 3;
                                            msg1.arg1 = 100;
                                            mHandler.sendMessage(msg1);
                                        } else {
                                            if (userid == 0) {
                                                //走登录注册页
                                                enterLoginActivity();
                                            } else {
                                                //走首页
                                                enterPannelActivity();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unparsable body retries through case 9, like an empty
                                    // body or a network failure.
                                    mHandler.sendEmptyMessage(9);
                                }
                            }
                        }

                        @Override
                        public void fail(String message, int errCode) {
                            mHandler.sendEmptyMessage(9);
                        }
                    });
        }
    }


    /**
     * Tears down the background work in an order that keeps late callbacks harmless.
     */
    @Override
    protected void onDestroy() {
        // Set first so callbacks or download code still running see the flag and stop before
        // touching the activity.
        isFinish = true;
        if (downLoadApkPool != null) {
            // shutdownNow interrupts a running download and drops queued ones; the pool field is
            // cleared because it cannot be reused.
            downLoadApkPool.shutdownNow();
            downLoadApkPool = null;
        }
        // Cancels every pending request made with callTag, so no further callbacks start new
        // steps.
        OkHttpUtil.cancelTag(callTag);
        if (mHandler != null) {
            // Removes pending progress, retry and delayed routing messages and runnables, so none
            // runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        System.gc();
    }
}
