package com.velnora.student.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.StringUtils;

/**
 * Asks /release/getNewRelease with the installed versionName. The server's data is expected as
 * {"release": "1.2.0", "info": "...", "isUpdate": 0|1 (1 = forced), "url": download link, absolute or
 * relative to the API base};
 * state false, data "false" or an older release mean the app is up to date.
 */
public class UpdateManager {

	private static final UpdateManager sInstance = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return sInstance;
	}

	/**
	 * @param showResultToast true when the user asked (AboutActivity showed DialogUtils' progress
	 *                        dialog): it is closed, and "latest" or a failure is toasted.
	 */
	public void checkAppVersionInfo(final Activity activity, final boolean showResultToast) {
		final String current = getVersionName(activity);
		QinshengApi.checkAppVersion(current, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if (showResultToast) {
					DialogUtils.dismiss();
				}
				JSONObject release = null;
				try {
					if (body != null && body.isState() && StringUtils.notBlank(body.getData())
							&& !"false".equalsIgnoreCase(body.getData())) {
						release = JSON.parseObject(body.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (release != null && compareVersion(release.getString("release"), current) > 0) {
					showUpdateDialog(activity, release);
				} else if (showResultToast) {
					ToastUtils.showToast(activity, "当前已是最新版本");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				if (showResultToast) {
					DialogUtils.dismiss();
					ToastUtils.showToast(activity, "检测版本失败");
				}
			}
		});
	}

	private void showUpdateDialog(final Activity activity, JSONObject release) {
		if (activity.isFinishing()) {
			return;
		}
		String link = release.getString("url");
		final String url = link != null && link.startsWith("/") ? ApiHttpClient.getAbsoluteApiUrl(link) : link;
		final Dialog[] dialog = new Dialog[1];
		final int isUpdate = release.getIntValue("isUpdate");
		dialog[0] = DialogUtil.showVersionUpdate(activity, "发现新版本 " + release.getString("release"),
				release.getString("info"), isUpdate, "立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isUpdate != 1) { // a forced update stays until it is installed
							dialog[0].dismiss();
						}
						if (v.getId() == R.id.iknow_alert_dialog_button2 && StringUtils.notBlank(url)) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (Exception e) {
								ToastUtils.showToast(activity, "无法打开下载地址");
							}
						}
					}
				});
		dialog[0].show();
	}

	private static String getVersionName(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "0";
		}
	}

	/** Compares dotted numeric versions ("1.10" > "1.9"); a blank or unparsable part counts as 0. */
	static int compareVersion(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
