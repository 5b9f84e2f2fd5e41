/*
 * Feeds a ViewPager one prebuilt page view per position and binds each page to the banner at the
 * same index in a BizResultOfBanner. When a page is created, it is added to the pager and its
 * image is loaded from the backend. A tap then opens a teacher, topic or recite-video screen,
 * depending on the banner type. The views and the banner list must line up index for index,
 * because the page count comes from the views alone.
 */
package com.velnora.student.app.model.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvertisementAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	
	BizResultOfBanner advertiseArray;
	
	public AdvertisementAdapter() {
		
	}
	
	public AdvertisementAdapter(Context context, List<View> views, BizResultOfBanner advertiseArray) {
		this.context = context;
		this.views = views;
		this.advertiseArray = advertiseArray;
	}
	

	@Override
	public int getCount() {
		
		// If there are more views than banners, the extra pages throw an index error in
		// instantiateItem, which the catch there swallows.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough
		// to match a view to its page.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager)container).addView(views.get(position), 0);

		View view = views.get(position);
		
		// A null banner list, or a position past its end, throws here. The exception is printed
		// and swallowed, which leaves the page shown with no image and no click handler.
		try {
			ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
			final BannerModel bannerModel = advertiseArray.getBannerList().get(position);
			// A null entry gets the same result: the view is still returned, but nothing is bound
			// to it.
			if (bannerModel != null) {
				// getPath is appended to the backend's address exactly as given.
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(bannerModel.getPath()), ivAdvertise);
				
				ivAdvertise.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Type 2 passes the banner's url to the teacher screen as teacher_id. Type
						// 3 passes it as topics_id, along with the banner title. Type 4 passes it
						// as id to the recite-video screen. Any other type, such as 1, only shows
						// a toast.
						switch (bannerModel.getType()) {
						case 2:
							Intent intent1 = new Intent(context, TeacherCenterActivity.class);
							intent1.putExtra("teacher_id", bannerModel.getUrl());
							context.startActivity(intent1);
							break;
						case 3:
							Intent intent2 = new Intent(context, TopicsDetailActivity.class);
							intent2.putExtra("topics_id", bannerModel.getUrl());
							intent2.putExtra("topics_title", bannerModel.getTitle());
							context.startActivity(intent2);
							break;
						case 4:
							Intent intent3 = new Intent(context, ReciteVideoActivity.class);
							intent3.putExtra("id", bannerModel.getUrl());
							context.startActivity(intent3);
							break;
						default:
							ToastUtils.showToast(context, "暂无跳转");
							break;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

}
