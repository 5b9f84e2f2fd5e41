/*
 * Shows the installed app's version name and a menu of four rows. The version is read from the
 * package manager in getCurrentVersion, called from initIntent. initData writes it to the screen
 * only when it is non-empty, so it depends on that lookup having run first. Three rows open
 * JumpWebView with a title string and a page address. The fourth row starts an update check, but
 * only when a network is available.
 */
package com.velnora.student.app.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.module.webview.JumpWebView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UpdateManager;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;

/**
 * @Title:客户端功能
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	@ViewInject(R.id.header_layout)
	private HeaderLayout headerLayout;
	/** 当前版本 */
	@ViewInject(R.id.tv_show_version)
	private TextView tv_show_version;
	@ViewInject(R.id.item_menu_01)
	private RelativeLayout item_menu_01;
	@ViewInject(R.id.item_menu_02)
	private RelativeLayout item_menu_02;
	@ViewInject(R.id.item_menu_03)
	private RelativeLayout item_menu_03;
	@ViewInject(R.id.item_menu_04)
	private RelativeLayout item_menu_04;

	/**
	 * Stays empty if the package lookup fails, and initData then leaves the version text as the
	 * layout set it.
	 */
	private String curVersionName = "";
	private Dialog updateDialog = null;

	@Override
	public void initIntent() {
		// 获取版本信息
		getCurrentVersion();
	}

	@Override
	public void initListener() {
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						AboutActivity.this.finish();
					}
				});
	}

	@Override
	public void initData() {
		if (!TextUtils.isEmpty(curVersionName)) {
			tv_show_version.setText(curVersionName);
		}
	}

	@OnClick({ R.id.item_menu_01, R.id.item_menu_02, R.id.item_menu_03,
			R.id.item_menu_04 })
	@Override
	public void onClick(View v) {
		// One intent is built for every click. The update row never starts it, so in that case it
		// is just dropped.
		Intent intent = new Intent(context, JumpWebView.class);
		switch (v.getId()) {
		case R.id.item_menu_01:// 使用帮助
			intent.putExtra("title", getString(R.string.setting_about_menu_01));
			// The page address travels under the extra key "contact", next to the "title" extra.
			// Both keys must match what JumpWebView reads.
			intent.putExtra("contact", "http://www.music-site.example/app_pages/wenti.html");
			startActivity(intent);
			break;
		case R.id.item_menu_02:// 用户服务协议
			intent.putExtra("title", getString(R.string.setting_about_menu_02));
			intent.putExtra("contact", "http://www.music-site.example/about/fwxy.html");
			startActivity(intent);
			break;
		case R.id.item_menu_03:// 联系我们
			intent.putExtra("title", getString(R.string.setting_about_menu_03));
			intent.putExtra("contact", "http://www.music-site.example/app_pages/lianxi.html");
			startActivity(intent);
			break;
		case R.id.item_menu_04:// 检查更新
			checkAppVersionInfo();
			break;

		default:
			break;
		}
	}

	/** 检查应用apk的最新版本信息 */
	private void checkAppVersionInfo() {
		// With no connection, no progress dialog is shown and only a toast appears. The
		// UpdateManager is used only when online.
		if (NetUtils.isConnected(context)) {
			DialogUtils.showProgressDialogWithMessage(context, "正在检测版本");
			UpdateManager.getUpdateManager().checkAppVersionInfo(this, true);
		} else {
			ToastUtils.showToast(context, "当前网络不可用");
		}
	}

	/** 获取当期客户端版本信息 */
	public void getCurrentVersion() {

		PackageManager manager = getPackageManager();

		PackageInfo info;
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			info = manager.getPackageInfo(getPackageName(), 0);
			curVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure, curVersionName keeps its empty default, so initData skips setting the
			// version view.
			e.printStackTrace(System.err);
		}
	}
}
