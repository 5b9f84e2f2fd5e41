package com.seldeno.mayi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldeno.mayi.ioc.utils.InjectUtils;

/**
 * Activity base: onCreate injects the views (@ContentView, @ViewInject, @OnClick), sets context,
 * then runs initIntent, initListener and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        InjectUtils.inject(this);
        context = this;
        initIntent();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void initIntent();

    public abstract void initListener();

    public abstract void initData();
}
