/*
 * Wraps the global Universal-Image-Loader singleton and configures it on first use through
 * ImageLoaderConfig, passing the cache folder from PathUtils. getInstance is synchronized and
 * builds a new wrapper whenever the library reports that it is not initialised, so a loader that
 * was torn down is configured again on the next call. The display and cache methods forward
 * straight to the library's shared instance, so clearing here affects every user of that instance.
 */
package com.seldeno.mayi.file.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.ImageLoaderConfig;

/**
 * Loads images into views through the shared Universal-Image-Loader instance.
 */
public class Imageloader {

    private static Imageloader instance;

    private Imageloader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(context, PathUtils.getCachePath());
        }
    }

    public static synchronized Imageloader getInstance(Context context) {
        if (instance == null || !ImageLoader.getInstance().isInited()) {
            instance = new Imageloader(context);
        }
        return instance;
    }

    public void DisplayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 清除内存及磁盘缓存
     */
    public void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Removes one url from the memory and disk caches, so the next display loads it again.
     */
    public void clearImage(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }
}
