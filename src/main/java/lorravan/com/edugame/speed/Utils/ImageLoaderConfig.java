/*
 * Configures the global Universal Image Loader singleton. initImageLoader combines shared display
 * options with cache, thread and download settings, then passes them to
 * ImageLoader.getInstance().init. That call must happen before images load through the singleton.
 * The String overload only wraps the path in a File.
 */
package lorravan.com.edugame.speed.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class ImageLoaderConfig {
    /**
     * The flag is not read. Every call gives power-of-two downsampling, 2-byte-per-pixel RGB_565
     * bitmaps, EXIF rotation, views cleared before loading, and memory and disk caching.
     */
    public static DisplayImageOptions initDisplayOptions(boolean z) {
        return new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheInMemory(true).cacheOnDisc(true).build();
    }

    public static void initImageLoader(Context context, File file) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.defaultDisplayImageOptions(initDisplayOptions(true));
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.discCache(new UnlimitedDiskCache(file));
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, i.e. 50 MB.
        builder.diskCacheSize(52428800);
        // Decoded images kept in memory are capped at 720 by 1080 pixels.
        builder.memoryCacheExtraOptions(720, 1080);
        builder.threadPoolSize(3);
        // 8388608 bytes gives the LRU bitmap cache 8 MB.
        builder.memoryCache(new LruMemoryCache(8388608));
        builder.imageDownloader(new BaseImageDownloader(context));
        // LIFO starts the most recently queued load first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
    }

    public static void initImageLoader(Context context, String path) {
        initImageLoader(context, new File(path));
    }
}
