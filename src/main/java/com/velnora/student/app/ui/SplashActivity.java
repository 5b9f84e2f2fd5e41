/*
 * Shows a splash layout for two seconds and then replaces itself with MainActivity, and starts a
 * licence request on the PaaS app object when a network is available. initListener uses the
 * handler created in initIntent, so initIntent has to run first. onDestroy clears the pending
 * start.
 */
package com.velnora.student.app.ui;

import android.content.Intent;
import android.os.Handler;

import cn.jalletec.paas.App;
import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;

import com.velnora.student.app.R;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import org.json.JSONObject;

/**
 * 应用程序启动类：显示欢迎界面并跳转到主界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private App mApp;
    private Handler mHandler = null;

    @Override
    public void initIntent() {
        mHandler = new Handler();
    }

    @Override
    public void initListener() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null); // 两秒内退出时不再打开主界面
        super.onDestroy();
    }

    @Override
    public void initData() {
        if (NetUtils.isConnected(context)) {
            //初始化PaaS授权
            mApp = ((IPaasApplication) getApplication()).GetApp();
            mApp.License(new JsonDataListener() {
                @Override
                public void onReceiveData(JSONObject json) {
                    try {
                        if (json != null
                                && StringUtils.notBlank(json.toString())) {
                            Logger.e("TAG", "初始化Pass信息：" + json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Without a network the licence request is skipped and only this toast appears.
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }
}
