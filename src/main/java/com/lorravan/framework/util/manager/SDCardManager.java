package com.lorravan.framework.util.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.lorravan.framework.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * State and space of the external storage (sd card).
 */
public class SDCardManager {
    private static final String TAG = "SDCardManager";

    /** True when the external storage is not mounted for reading and writing. */
    public static boolean notSdcardReady() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the sd card is mounted and a test file can really be created and removed in its
     * root (fails e.g. without the storage permission).
     */
    public static boolean canWriteSdcard() {
        if (notSdcardReady()) {
            return false;
        }
        // The nanoTime suffix keeps the name clear of existing files.
        File test = new File(Environment.getExternalStorageDirectory(), ".write_test_" + System.nanoTime());
        try {
            // createNewFile returns false when the file already exists; delete is tried only for a
            // file this call created.
            boolean created = test.createNewFile();
            return created && test.delete();
        } catch (IOException | SecurityException e) {
            LogUtil.e(TAG, "canWriteSdcard() write test failed", e);
            return false;
        }
    }

    /**
     * Makes the directory and its parents.
     *
     * @return 0 the directory already existed, 1 it was created, -1 it could not be created
     *         (for example a file is in the way)
     */
    public static int mkdirs(File dir) {
        // Checked first because mkdirs returns false for an existing directory, which would read
        // as -1.
        if (dir.isDirectory()) {
            return 0;
        }
        // -1 also covers a missing storage permission.
        return dir.mkdirs() ? 1 : -1;
    }

    /** One line of text for device reports: mount state, total and available size. */
    public static String getSdcardInfo(Context context) {
        String state = Environment.getExternalStorageState();
        if (notSdcardReady()) {
            // Only the state is reported when the card is not mounted read-write.
            return "{state:" + state + "}";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size in bytes, kept in long because large cards pass the int
        // range.
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return "{state:" + state
                + ",totalSize:" + Formatter.formatFileSize(context, total)
                + ",availableSize:" + Formatter.formatFileSize(context, available)
                + "}";
    }
}
