/*
 * Builds a self-advancing banner pager. initView inflates one page view per banner and hands those
 * views and the banner result to an adapter. When there is more than one page and a positive
 * interval, it also schedules a main-thread runnable that moves to the next page and reposts
 * itself.
 */
package com.velnora.student.app.model.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.student.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 banner 轮播：每个 banner 一页（advertisement_item_fitcenter，图片 R.id.ivAdvertise），
 * 每隔 interval 毫秒自动翻到下一页。
 */
public class Advertisements {

    private Context context;
    private LayoutInflater inflater;
    private int interval;

    public Advertisements(Context context, LayoutInflater inflater, int interval) {
        this.context = context;
        this.inflater = inflater;
        this.interval = interval;
    }

    public View initView(BizResultOfBanner banners) {
        List<View> views = new ArrayList<View>();
        // A null banner list leaves views empty, so count stays 0 and the pager is returned with
        // no timer.
        if (banners.getBannerList() != null) {
            for (int i = 0; i < banners.getBannerList().size(); i++) {
                views.add(inflater.inflate(R.layout.advertisement_item_fitcenter, null));
            }
        }
        final ViewPager pager = new ViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new AdvertisementAdapter(context, views, banners));
        // The count is fixed when the pager is built, so banners added later never join the
        // rotation.
        final int count = views.size();
        // A single page, or an interval of 0 or less, turns rotation off.
        if (count > 1 && interval > 0) {
            // Bound to the main looper, so page changes run on the UI thread whichever thread
            // calls initView.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 页面关闭后停止轮播
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                    // Wraps around with modulo: with count 3, page 2 advances to (2+1)%3 = 0.
                    pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                    // Each run schedules the next one, so the chain ends only at the early return
                    // above.
                    handler.postDelayed(this, interval);
                }
            }, interval);
        }
        return pager;
    }
}
