package cn.jalletec.paas;

/**
 * Base of the PaaS modules; they send their requests through mApp.
 */
public class BaseModule {
    protected App mApp;

    public BaseModule(App app) {
        mApp = app;
    }
}
