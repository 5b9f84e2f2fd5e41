package cn.jalletec.paas;

import android.app.Application;

/**
 * Application that owns the PaaS App; the app's package name is its user in the request URIs.
 */
public class PaasApplication extends Application implements IPaasApplication {
    private App mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = new App(getPackageName());
    }

    @Override
    public App GetApp() {
        return mApp;
    }
}
