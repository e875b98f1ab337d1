package lorravan.com.edugame.game;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的公共目录
 */
public class AppConfig {
    /** 公共根目录名 */
    public static final String DIR_PUBLLIC_ROOT = "edugame";

    /**
     * 外部存储根目录下名为 name 的目录，不存在时创建
     */
    public static File getPublicDir(String name) {
        // name is resolved under the storage root itself, not under DIR_PUBLLIC_ROOT.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        if (!dir.exists()) {
            // The File is returned whether or not creation worked; callers check exists before
            // writing.
            dir.mkdirs();
        }
        return dir;
    }
}
