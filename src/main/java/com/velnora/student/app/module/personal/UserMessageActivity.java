/*
 * Shows the user's messages in two tabs, system messages and replies, in a pager set to no-scroll.
 * Both tabs use UserMessageFragment. Each tab gets a Bundle carrying its type,
 * TYPE_SYSYTEM_MESSAGE or TYPE_REPLY_MESSAGE, under BUNDLE_KEY_TYPE. initIntent creates the
 * adapter bound to the tab strip and pager, sets the page limit, then adds the tabs.
 */
package com.velnora.student.app.module.personal;

import android.os.Bundle;

import com.velnora.student.app.R;
import com.velnora.student.app.ui.widget.NoScrollViewPager;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

@ContentView(R.layout.activity_user_message)
public class UserMessageActivity extends BaseActivity{
    //系统消息
	public static final int TYPE_SYSYTEM_MESSAGE=0;
	//回复消息
	public static final int TYPE_REPLY_MESSAGE=1;
	
	
	
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
   //viewpager 设置
	public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";  
	@ViewInject(R.id.pager)
	protected NoScrollViewPager mViewPager;
	@ViewInject(R.id.pager_tabstrip)
	protected PagerSlidingTabStrip mTabStrip;
	protected ViewPageFragmentAdapter mTabsAdapter;
	
	@Override
	public void initIntent() {
		mViewPager.setNoScroll(true);
		mTabsAdapter = new ViewPageFragmentAdapter(
		getSupportFragmentManager(), mTabStrip, mViewPager);
		// A limit of 2 is at least the number of tabs, so both tab pages are kept alive while
		// switching.
		setScreenPageLimit();
		onSetupTabAdapter(mTabsAdapter);
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			
			@Override
			public void onClick() {
		        finish();
			}
		});
	}

	@Override
	public void initData() {
	}
	
	protected void setScreenPageLimit() {
		// 设置缓存页面的个数为2
		mViewPager.setOffscreenPageLimit(2); 
	}

	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// The string array must hold at least two titles: index 0 titles the system tab and index
		// 1 the reply tab.
		String[] title=getResources().getStringArray(R.array.user_info_message);
		adapter.addTab(title[0], "system_message",UserMessageFragment.class, getBundle(TYPE_SYSYTEM_MESSAGE));
		adapter.addTab(title[1], "reply_message",UserMessageFragment.class, getBundle(TYPE_REPLY_MESSAGE));
	}

	private Bundle getBundle(int newType) {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_KEY_TYPE, newType);
		return bundle;
	}
	
}
