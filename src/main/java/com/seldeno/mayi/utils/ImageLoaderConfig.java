/*
 * Sets up the Universal-Image-Loader singleton for the app, turning on memory and disk caching as
 * the default for every display call, with an optional unlimited disk cache in a given folder.
 */
package com.seldeno.mayi.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderConfig {

    /**
     * Initialises the shared Universal-Image-Loader instance, with its disk cache in cacheDir.
     */
    public static void initImageLoader(Context context, String cacheDir) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Prefers the application context so the loader does not keep an activity alive.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options);
        if (cacheDir != null) {
            File dir = new File(cacheDir);
            // Creates the cache folder if it is missing; a null cacheDir leaves the library's
            // default disk cache in place.
            dir.mkdirs();
            builder.diskCache(new UnlimitedDiskCache(dir));
        }
        ImageLoader.getInstance().init(builder.build());
    }
}
