package com.seldeno.mayi.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: every time the view is created, setContentView builds it, then initView,
 * initListener and initData run in that order.
 */
public abstract class BaseFragmentV4 extends Fragment {

    protected Activity fatherActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fatherActivity = getActivity();
        View view = setContentView(inflater, container, savedInstanceState);
        initView(view);
        initListener();
        initData();
        return view;
    }

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View currentView);

    public abstract void initListener();

    public abstract void initData();
}
