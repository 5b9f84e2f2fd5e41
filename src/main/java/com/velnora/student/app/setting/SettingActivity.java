/*
 * Runs the settings screen. Two toggles save their state as booleans under "setting_look" and
 * "setting_upload"; both default to true when nothing is stored. initData starts a worker thread
 * that adds up cache directory sizes and posts the result to tv_cache_size on the UI thread. The
 * phone, password and logout rows check AppContext's user info: with none, they open
 * UserLoginActivity instead of their own action. onResume sets the logout button's label from the
 * same check, so it is current each time the screen comes back.
 */
package com.velnora.student.app.setting;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.ui.widget.ToggleButton;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.MethodsCompat;
import com.seldeno.mayi.utils.Preference;

import java.io.File;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/** 修改密码 */
	@ViewInject(R.id.rl_change_password)
	private RelativeLayout rl_change_password;
	/** 修改手机号 */
	@ViewInject(R.id.rl_change_phone)
	private RelativeLayout rl_change_phone;
	/** 清理缓存 */
	@ViewInject(R.id.rl_clear_cacheSize)
	private RelativeLayout rl_clear_cacheSize;
	/** 关于 */
	@ViewInject(R.id.relativeLayout_about)
	private RelativeLayout relativeLayout_about;
	/** 退出登录 */
	@ViewInject(R.id.button_user_logout)
	private Button button_user_logout;

	/** 标题 */
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	/** 设置用户免打扰 */
	@ViewInject(R.id.tb_setting_look)
	private ToggleButton tb_setting_look;
	/** 设置仅限WIFI上传 */
	@ViewInject(R.id.tb_setting_upload)
	private ToggleButton tb_setting_upload;

	/** 显示缓存大小 */
	@ViewInject(R.id.tv_cache_size)
	private TextView tv_cache_size;

	private Dialog exitAccount = null;
	private Dialog clearDialog = null;

	/**
	 * Shown as is when the summed size is 0. The worker thread writes this field and a runnable on
	 * the UI thread reads it.
	 */
	String cacheSize = "0KB";

	@Override
	public void initIntent() {
	}

	@Override
	public void initListener() {
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						SettingActivity.this.finish();
					}
				});
		// rl_clear_cacheSize gets no listener here; it appears only in the @OnClick list on
		// onClick.
		rl_change_phone.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		relativeLayout_about.setOnClickListener(this);
		button_user_logout.setOnClickListener(this);
		tb_setting_look.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// The log line reads the value back with a default of true, so it shows what was
				// just stored.
				Preference.saveBoolPreferences(context, "setting_look", on);
				Log.e("TAG",
						"setting_look"
								+ Preference.getBoolPreferences(context,
										"setting_look", true));
			}
		});

		tb_setting_upload.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				Preference.saveBoolPreferences(context, "setting_upload", on);
				// The log tag text says setting_look, but the value read back is setting_upload.
				Log.e("TAG",
						"setting_look"
								+ Preference.getBoolPreferences(context,
										"setting_upload", true));
			}
		});
	}

	@Override
	public void initData() {
		// Walking the directories can take time, so it runs off the main thread. caculateCacheSize
		// posts the text back itself.
		new Thread(new Runnable() {

			@Override
			public void run() {
				caculateCacheSize();
			}
		}).start();

		// The stored value, or true on first run, decides the toggle's starting position. Setting
		// it here does not save anything by itself.
		if (Preference.getBoolPreferences(context, "setting_look", true)) {
			tb_setting_look.setToggleOn();
		} else {
			tb_setting_look.setToggleOff();
		}

		if (Preference.getBoolPreferences(context, "setting_upload", true)) {
			tb_setting_upload.setToggleOn();
		} else {
			tb_setting_upload.setToggleOff();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so after a login in UserLoginActivity the label
		// changes to the logout text.
		if (AppContext.getInstance().getUserInfo() == null) {
			button_user_logout.setText("重新登录");
		} else {
			button_user_logout.setText("退出登录");
		}
	}

	@OnClick({ R.id.rl_change_phone, R.id.rl_change_password,
			R.id.relativeLayout_about, R.id.rl_clear_cacheSize,
			R.id.button_user_logout })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_phone:
			// With no logged-in user, the login screen opens instead of the change-phone page. The
			// password row below follows the same rule.
			if (AppContext.getInstance().getUserInfo() == null) {
				startActivity(new Intent(context, UserLoginActivity.class));
			} else {
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Phone);
			}
			break;
		case R.id.rl_change_password:
			if (AppContext.getInstance().getUserInfo() == null) {
				startActivity(new Intent(context, UserLoginActivity.class));
			} else {
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Password);
			}
			break;
		case R.id.relativeLayout_about:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.rl_clear_cacheSize:// 清理缓存
			onClickClearCache();
			break;
		case R.id.button_user_logout:
			if (AppContext.getInstance().getUserInfo() == null) {
				startActivity(new Intent(context, UserLoginActivity.class));
			} else {
				// The dialog is kept in a field so the confirm listener can check that it is
				// showing and then dismiss it.
				exitAccount = DialogUtil.showExitAccount(context,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The logout runs only while the dialog is showing, so a tap after
								// it has been dismissed does nothing.
								if (exitAccount != null
										&& exitAccount.isShowing()) {
									exitAccount.dismiss();

									AppContext.doLogout();
									startActivity(new Intent(context,
											UserLoginActivity.class));
									// Closing settings after starting login removes this screen
									// from the back stack behind the login screen.
									finish();
								}
							}
						});
				exitAccount.show();

			}
			break;

		default:
			break;
		}

	}

	private void onClickClearCache() {
		clearDialog = DialogUtil.showAlertDialog(context,
				getString(R.string.clean_cache_mes), "清除",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The label is set to "0KB" directly, with no recount after the clear.
						UIHelper.clearAppCache(SettingActivity.this);
						tv_cache_size.setText("0KB");
						clearDialog.dismiss();
					}
				});
		clearDialog.show();
	}

	/**
	 * 计算缓存大小
	 */
	private void caculateCacheSize() {
		// Adds the sizes of the internal files and cache directories. When the FROYO check passes,
		// it also adds the external cache directory and PathUtils' root path. For example, 3 MB of
		// files plus 1 MB of cache gives 4 MB, which is passed to FileUtils.formatFileSize.
		long fileSize = 0;
		File filesDir = AppContext.getInstance().getFilesDir();
		File cacheDir = AppContext.getInstance().getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(context);
			fileSize += FileUtils.getDirSize(externalCacheDir);
			fileSize += FileUtils.getDirSize(new File(PathUtils.getRootPath()));

		}
		// A total of 0 keeps the "0KB" default instead of formatting.
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);

		// Views may only be changed on the UI thread, and this method runs on the worker thread
		// started in initData.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_cache_size.setText(cacheSize);
			}
		});
	}
}
