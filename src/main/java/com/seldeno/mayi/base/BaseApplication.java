/*
 * Application subclass that, on creation, stores itself in a static field, sets up the image
 * loader with the cache path and keeps its Resources for the static string lookup. string()
 * depends on onCreate having run first, since _resource is null until then.
 */
package com.seldeno.mayi.base;

import android.content.res.Resources;

import cn.jalletec.paas.PaasApplication;

import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.ImageLoaderConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends PaasApplication {


    private static BaseApplication baseApplication;

    static Resources _resource;

    public static BaseApplication getInstance() {

        if (baseApplication == null) {
            // Before onCreate has run, a fresh instance is returned and not stored.
            return new BaseApplication();
        }
        return baseApplication;
    }

    private ExecutorService executorService;


    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        ImageLoaderConfig.initImageLoader(this, PathUtils.getCachePath());
        _resource = getResources();
    }

    public static String string(int res) {
        return _resource.getString(res);
    }

    //获取线程池
    public ExecutorService getDefaultThreadPool() {
        if (executorService == null) {
            // Built on first call; later calls return the same five-thread pool.
            executorService = Executors.newFixedThreadPool(5);
        }
        return executorService;
    }


}
