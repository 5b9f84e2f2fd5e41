/*
 * Subclass of BaseApplication that keeps the session in memory: the logged-in user, their id, the
 * login flag and the selected city. onCreate stores the instance in a static field and calls init,
 * which reloads user and city from Storage and derives the login state. The static doLogin,
 * doLogout, saveCityInfo and clearProvinceList each write or clear Storage first and then call
 * init, so the fields are refreshed from what was just persisted. It also sends a network-gated
 * license request and clears file, image and external caches.
 */
package com.velnora.student.app;

import android.os.Build;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;

import com.velnora.student.app.model.CityInfoModel;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.utils.Storage;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseApplication;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.file.cache.DataCleanManager;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.MethodsCompat;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

import im.fir.sdk.FIR;

import java.io.File;

import org.json.JSONObject;

public class AppContext extends BaseApplication {

    private static AppContext appContext;
    private App mApp;
    private UserInfo userInfo = null;
    private CityInfoModel mCityInfo = null;

    private String userId = null;
    private boolean isLogin = false;

    /**
     * Until onCreate assigns the field, each call returns a newly constructed object that is not
     * stored, so state set on it is not seen by later calls.
     */
    public static AppContext getInstance() {
        return appContext == null ? new AppContext() : appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before FIR.init and init, so any getInstance call made during them resolves
        // to this object.
        appContext = this;
        FIR.init(this);
        //初始化
        init();
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 设置登录状态
     *
     * @param isLogin
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 检查用户登录信息
     */
    public void init() {
        // A stored user means logged in: its id is copied into userId and the flag is set; with
        // nothing stored the flag becomes false.
        this.userInfo = (UserInfo) Storage.getObject(AppConfig.USER_INFO, UserInfo.class);

        if (this.userInfo != null) {
            setUserId(this.userInfo.getId());
            setLogin(true);
        } else {
            setLogin(false);
        }

        mCityInfo = (CityInfoModel) Storage.getObject(AppConfig.CITY_INFO, CityInfoModel.class);
        if (mCityInfo != null) {
            Logger.e("TAG", "缓存信息1：" + mCityInfo.getProvinceItems().size());
            Logger.e("TAG", "缓存信息2：" + mCityInfo.getCityItems().size());
        }
    }

    /***
     * PASS验证
     */
    public void initPassLicense() {
        // The license request is sent only when a connection exists; otherwise a toast is shown
        // and nothing is requested. A null or blank response is ignored.
        if (NetUtils.isConnected(this)) {
            mApp.License(new JsonDataListener() {
                @Override
                public void onReceiveData(JSONObject json) {
                    if (json != null) {
                        if (StringUtils.notBlank(json.toString())) {
                            Logger.e("TAG", "初始化Pass信息：" + json.toString());
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast(this, "当前网络链接错误！");
        }
    }


    public String getLoginUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        // A null user triggers init, which rereads Storage, so while logged out every call reads
        // storage again and may still return null.
        if (this.userInfo == null) {
            init();
        }
        return this.userInfo;
    }

    public CityInfoModel getCityInfo() {
        if (mCityInfo == null) {
            init();
        }
        return mCityInfo;
    }

    public static void doLogin(UserInfo user) {
        // Storage is written before init runs, because init reloads from Storage and would
        // otherwise pick up the previous user.
        Storage.saveObject(AppConfig.USER_INFO, user);
        // 保存userId
        Preference.saveStringPreferences(AppContext.getInstance(), AppConfig.USER_ID, user.getId());
        AppContext.getInstance().init();
    }

    public static void doLogout() {
        Storage.clearObject(AppConfig.USER_INFO);
        AppContext.getInstance().init();
    }

    //保存选中城市信息
    public static void saveCityInfo(CityInfoModel cityInfoModel) {
        Storage.saveObject(AppConfig.CITY_INFO, cityInfoModel);

        AppContext.getInstance().init();
    }

    //清除选择城市信息
    public static void clearProvinceList() {
        Storage.clearObject(AppConfig.CITY_INFO);

        AppContext.getInstance().init();
    }


    /**
     * 判断当前版本是否兼容目标版本的方法
     *
     * @param VersionCode
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // Compares the running SDK level with the given one; for example, running 21 against 8
        // gives true, and equal levels also pass.
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * 清除App缓存
     */
    public void clearAppCache() {
        try {
            // The three steps share one try, so an exception in any of them skips the rest and is
            // only printed.
            FileUtils.deleteDir(new File(PathUtils.getRootPath()));
            Imageloader.getInstance(AppContext.this).clearCache();
            if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
                DataCleanManager.cleanCustomCache(MethodsCompat.getExternalCacheDir(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
