/*
 * Wraps the Universal Image Loader singleton behind one app-wide instance that must be configured
 * before use. newInstance passes a cache directory to init, which builds the configuration (memory
 * and disk caches, one loading thread, FIFO queue, fade-in display defaults) and initialises the
 * library; getInstance then returns that same instance. The display and load methods forward URIs
 * to the wrapped loader, so calling them before newInstance leaves mLoader null and fails there.
 */
package com.lorravan.framework.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorravan.framework.FrameworkApplication;

import java.io.File;
import java.io.IOException;

/**
 * 功能/用途 图片加载、缓存。
 */
public class ImageLoader {
    /**
     * Set only in init, so it stays null until newInstance has run.
     */
    com.nostra13.universalimageloader.core.ImageLoader mLoader;

    /**
     * 通过DiskLruCache初始化universalimageloader。
     *
     * @param cacheDir image缓存的目录
     * @return
     */
    public static ImageLoader newInstance(File cacheDir) {
        // Each call re-runs init on the shared instance, configuring the library again with the
        // given directory.
        return Single.mInstance.init(cacheDir);
    }

    public static ImageLoader getInstance() {
        return Single.mInstance;
    }

    /**
     * 加载图片
     *
     * @param uri       图片地址
     * @param imageView 加载到那个控件
     */
    public void displayImage(String uri, ImageView imageView) {
        // A null or empty URI returns without touching the view, so the view keeps whatever image
        // it already showed.
        if (TextUtils.isEmpty(uri)) return;

        mLoader.displayImage(uri, imageView);
    }

    /**
     * 返回加载后的bitmap
     *
     * @param uri
     * @return
     */
    public Bitmap loadImage(String uri) {
        // Blocks the calling thread until the image is loaded and decoded; a null or empty URI
        // returns null without any request.
        if (TextUtils.isEmpty(uri)) return null;

        return mLoader.loadImageSync(uri);
    }

    /**
     * 加载图片
     *
     * @param uri       图片地址
     * @param imageView 加载到那个控件
     * @param imageSize 设置加载图片显示的大小
     */
    public void displayImage(String uri, ImageView imageView, ImageSize imageSize) {
        // Copies the framework size into the library's own ImageSize type, since the wrapped
        // loader accepts only that type.
        com.nostra13.universalimageloader.core.assist.ImageSize universalImageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(imageSize.getWidth(), imageSize.getHeight());
        mLoader.displayImage(uri, imageView, universalImageSize);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param imageView
     * @param options   显示选项
     */
    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        // The same options object is both the receiver and the argument of the conversion.
        DisplayImageOptions displayImageOptions = options.generateDestOtions(options);
        mLoader.displayImage(uri, imageView, displayImageOptions);

    }

    private static class Single {
        /**
         * Created when Single is first touched, which the class loader does once, so every caller
         * shares this object.
         */
        private static ImageLoader mInstance = new ImageLoader();
    }

    /**
     * app的图片管理器
     */
    private ImageLoader init(File cacheDir) {
        // Requires FrameworkApplication.mApp to be set already, since the builder takes it as its
        // context.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(FrameworkApplication.mApp)
                .memoryCacheExtraOptions(480, 800)  //内存缓存中图片的最大宽高
                .threadPoolSize(1) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)  //加载图片线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(8 * 1024 * 1024))  //超出该容量时移除最近最少使用的图片
                .tasksProcessingOrder(QueueProcessingType.FIFO)  //先进先出
                .diskCacheFileCount(100)  // 硬盘缓存的最大文件数
                .writeDebugLogs();  // Remove for release app

        // 设置默认显示动画、缓存等效果
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  //缓存到内存
                .cacheOnDisk(true)  //缓存到磁盘
                .considerExifParams(true)   // 考虑图片的EXIF信息
                .displayer(new FadeInBitmapDisplayer(100))   //淡入淡出
                .build();

        // These defaults apply to every display call that passes no options of its own.
        builder.defaultDisplayImageOptions(options);

        //设置磁盘缓存
        LruDiskCache lruDiskCache = null;
        try {
            // 50 * 1024 * 1024 is 52428800 bytes; cached files are named by the MD5 of the image
            // URI.
            lruDiskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);  // 设置图片最大缓存到硬盘50M
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If creating the cache threw, the builder falls back to the library's own disk cache with
        // the same size cap and naming.
        if (lruDiskCache != null) {
            builder.diskCache(lruDiskCache);
        } else {
            builder.diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator());
        }
        // The library loader is itself a singleton, so this wrapper and any direct user of the
        // library share one configuration.
        mLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        mLoader.init(builder.build());
        return this;
    }
}
