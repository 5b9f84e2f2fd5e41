/*
 * Builds the home screen: an advertisement strip at the top and three menu tiles. initData asks
 * QinshengApi for banner entries. When the reply reports success and holds a list that parses, an
 * Advertisements view built from that list is added to the header container. Every other outcome
 * adds one static placeholder item instead: no network, a failed request, an unsuccessful state, a
 * data string of "false", or a null parse. The three tiles share one click listener. The comment
 * tile posts a MainTabEvent on the default EventBus rather than starting an activity, and the
 * other two tiles open their own activities directly.
 */
package com.velnora.student.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.R;
import com.velnora.student.app.event.MainTabEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.banner.Advertisements;
import com.velnora.student.app.model.banner.BannerModel;
import com.velnora.student.app.model.banner.BizResultOfBanner;
import com.velnora.student.app.module.home.CoursesCommentActivity;
import com.velnora.student.app.module.home.CoursesTopicsActivity;
import com.velnora.student.app.ui.widget.ClickScaleRelativeLayout;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 首页界面
 */
public class HomeFragment extends BaseFragmentV4 implements View.OnClickListener {

    /**
     * 广告容器
     */
    private LinearLayout ll_header_adt;

    private ClickScaleRelativeLayout user_comment_menu;
    private ClickScaleRelativeLayout user_special_menu;
    private ClickScaleRelativeLayout user_course_menu;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_01, container, false);
    }


    @Override
    public void initView(View currentView) {
        ll_header_adt = (LinearLayout) currentView.findViewById(R.id.ll_header_adt);
        user_comment_menu = (ClickScaleRelativeLayout) currentView.findViewById(R.id.user_comment_menu);
        user_special_menu = (ClickScaleRelativeLayout) currentView.findViewById(R.id.user_special_menu);
        user_course_menu = (ClickScaleRelativeLayout) currentView.findViewById(R.id.user_course_menu);
    }

    @Override
    public void initData() {
        initBannerData();
    }

    /**
     * 获取banner
     */
    private void initBannerData() {
        // Offline, the placeholder is added and no request is made.
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getBanner(new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult response) {
                    if (response.isState()) {
                        // A data string equal to false is treated as no banners; anything else is
                        // parsed as a JSON array of BannerModel.
                        if (!response.getData().equals("false")) {
                            List<BannerModel> bannerList = JSON.parseArray(response.getData(), BannerModel.class);
                            if (bannerList != null) {
                                BizResultOfBanner bizResultOfBanner = new BizResultOfBanner();
                                bizResultOfBanner.setBannerList(bannerList);
                                // Wraps the parsed list in a BizResultOfBanner, the form
                                // Advertisements.initView takes, and adds the view it returns to
                                // the header container.
                                ll_header_adt.addView(new Advertisements(fatherActivity, fatherActivity.getLayoutInflater(), 3000).initView(bizResultOfBanner));
                            } else {
                                // Each path through initBannerData adds exactly one child to
                                // ll_header_adt and clears nothing that is already there, so the
                                // header never stays empty after a reply.
                                View headerView = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
                                ll_header_adt.addView(headerView);
                            }
                        } else {
                            View headerView = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
                            ll_header_adt.addView(headerView);
                        }
                    } else {
                        View headerView = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
                        ll_header_adt.addView(headerView);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A failed request falls back to the same placeholder as an unsuccessful
                    // reply.
                    View headerView = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
                    ll_header_adt.addView(headerView);
                }
            });
        } else {
            View headerView = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
            ll_header_adt.addView(headerView);
        }
    }

    @Override
    public void initListener() {
        // All three tiles share mClickListener, which tells them apart by view id.
        user_comment_menu.setClickListener(mClickListener);
        user_special_menu.setClickListener(mClickListener);
        user_course_menu.setClickListener(mClickListener);
    }

    @Override
    public void onClick(View v) {

    }


    ClickScaleRelativeLayout.ClickListener mClickListener = new ClickScaleRelativeLayout.ClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_comment_menu://原声点评

                    // Tag and index are both set to 1; what they select is decided by whatever
                    // subscribes to MainTabEvent.
                    MainTabEvent tabEvent = new MainTabEvent();
                    tabEvent.setTag(1);
                    tabEvent.setIndex(1);
                    EventBus.getDefault().post(tabEvent);
                    break;
                case R.id.user_special_menu://专题

                    // Starts the activity through the host activity, not through this fragment.
                    getActivity().startActivity(new Intent(getActivity(), CoursesTopicsActivity.class));
                    break;
                case R.id.user_course_menu://语录

                    getActivity().startActivity(new Intent(getActivity(), CoursesCommentActivity.class));
                    break;
            }
        }
    };
}
