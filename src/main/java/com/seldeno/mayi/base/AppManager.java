package com.seldeno.mayi.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序 Activity 管理：记录打开的 Activity，以便一起关闭。
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Stops tracking the activity without finishing it (BaseActivity.onDestroy). */
    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Stops tracking the activity and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity; the process keeps running, so a screen started just before
     * (such as the login screen) stays open.
     */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishActivity(activity);
        }
    }

    /**
     * Finishes every tracked activity except the given one.
     */
    public void exitSelf(Activity self) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != self) {
                finishActivity(activity);
            }
        }
    }
}
