package lorravan.com.edugame.speed.Utils;

import android.content.Context;

import com.lorravan.framework.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lorravan.com.edugame.game.AppConfig;

/**
 * 磁盘键值缓存：每个键一个文本文件，放在公共目录下的 ACache 文件夹（删除该文件夹即清空缓存）。
 * 键可能是 URL，文件名取键的 MD5。JSONArray / JSONObject 以文本保存，所以也能用 getAsString 读出。
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * A new instance is made when the public directory changes, so writes always go to the current
     * folder.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(AppConfig.getPublicDir(AppConfig.DIR_PUBLLIC_ROOT), DIR_NAME);
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    /**
     * Null keys and null values are ignored without writing anything.
     */
    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        // Locking on the class rather than the instance means readers and writers share one lock,
        // even after get() replaces the instance.
        synchronized (ACache.class) {
            if (!cacheDir.exists()) {
                // The folder is recreated on demand, so deleting it clears the cache without
                // breaking later writes.
                cacheDir.mkdirs();
            }
            File file = fileOf(key);
            // Writing to a temporary file and then renaming it means a reader never sees a
            // half-written value.
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                out.write(value.getBytes("UTF-8"));
                out.close();
                out = null;
                // If the rename fails, the new value is dropped.
                if (!tmp.renameTo(file)) {
                    LogUtil.e(TAG, "rename failed: " + key);
                    tmp.delete();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "put failed: " + key, e);
                // A failed write leaves no temporary file behind.
                tmp.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public void put(String key, JSONArray value) {
        if (value != null) {
            put(key, value.toString());
        }
    }

    public void put(String key, JSONObject value) {
        if (value != null) {
            put(key, value.toString());
        }
    }

    /**
     * 没有该键时返回 null
     */
    public String getAsString(String key) {
        if (key == null) {
            return null;
        }
        // Same lock as put, so a read never overlaps a rename of the same key.
        synchronized (ACache.class) {
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                // Decoded as UTF-8 to match how put wrote the bytes.
                return bos.toString("UTF-8");
            } catch (IOException e) {
                LogUtil.e(TAG, "read failed: " + key, e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 没有该键或内容不是 JSON 数组时返回 null
     */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            LogUtil.e(TAG, "not a JSONArray: " + key);
            return null;
        }
    }

    /**
     * 没有该键或内容不是 JSON 对象时返回 null
     */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            LogUtil.e(TAG, "not a JSONObject: " + key);
            return null;
        }
    }

    private File fileOf(String key) {
        // Hashing the key gives a fixed-length file name even when the key is a URL with slashes.
        // The same key always maps to the same file.
        return new File(cacheDir, Md5.getMD5(key));
    }
}
