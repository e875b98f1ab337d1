package lorravan.com.edugame.game;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorravan.framework.FrameworkApplication;
import com.lorravan.framework.db.help.DbHelper;
import com.lorravan.framework.util.DeviceAppInfoUtil;

import java.io.File;

import lorravan.com.edugame.game.activity.BaseDbHelpListener;
import lorravan.com.edugame.speed.Utils.ImageLoaderConfig;
import lorravan.com.edugame.utils.CrashHandler;
import lorravan.com.edugame.utils.SharedPrefUtils;

/**
 * 应用入口：保存全局的账号、设备号、版本号，并初始化数据库、图片加载和崩溃处理
 */
public class MyApplication extends FrameworkApplication {
    private static final String DB_NAME = "edugame.db";
    private static final int DB_VERSION = 1;
    /** 设备号单独存放，退出登录清空 "Uid" 时不受影响 */
    private static final String UUID_PREF = "device";

    public static MyApplication mApp;
    public static SharedPreferences mSp;
    /** 登录账号（明文手机号），冷启动时从 "phone" 恢复 */
    public static String PHONE = "";
    /** 设备号 */
    public static String UUID = "";
    /** 当前安装包的 versionCode */
    public static int VERSION;

    @Override
    public void onCreate() {
        // Runs first, so the framework's own setup is done before anything here uses it.
        super.onCreate();
        mApp = this;
        // SharedPrefUtils opens the "Uid" prefs lazily into mSp; open them afresh for this application
        mSp = null;
        // An empty string when no phone is saved.
        PHONE = SharedPrefUtils.getString(this, "phone", "");
        VERSION = DeviceAppInfoUtil.getAppVersionCode(this);
        initUUID();
        DbHelper.newInstance(DB_NAME, DB_VERSION, new BaseDbHelpListener());
        ImageLoaderConfig.initImageLoader(this, new File(getCacheDir(), "images"));
        CrashHandler.getInstance().init(this);
    }

    /**
     * 取设备号：首次取 ANDROID_ID（取不到时随机生成）并保存，之后一直使用保存的值
     */
    public void initUUID() {
        SharedPreferences sp = getSharedPreferences(UUID_PREF, MODE_PRIVATE);
        String id = sp.getString("uuid", "");
        // Empty means no id has been saved yet. Once saved, that id is reused every time.
        if (TextUtils.isEmpty(id)) {
            // ANDROID_ID can be null or empty; the random id covers that case.
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // Once the dashes are dropped, the random id is 32 hex characters.
                id = java.util.UUID.randomUUID().toString().replace("-", "");
            }
            // commit writes synchronously, so the id is stored before UUID is set.
            sp.edit().putString("uuid", id).commit();
        }
        UUID = id;
    }
}
