package com.velnora.student.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldeno.mayi.utils.Preference;

/**
 * Network checks before playing or uploading; true means go ahead. They read the two switches of
 * SettingActivity, both on when never saved: "setting_look" (免打扰: no mobile-data reminder before
 * playing) and "setting_upload" (仅限WIFI上传).
 */
public class NetDailogUtil {

	/** 0 = offline, 1 = Wi-Fi / Ethernet, 2 = other (mobile) network. */
	private static int netType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		int type = info.getType();
		return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
	}

	/** Offline: toast and false. On mobile data with the reminder on, a toast and true. */
	public static boolean showLookNetDialog(Context context) {
		int type = netType(context);
		if (type == 0) {
			ToastUtils.showToast(context, "当前网络不可用");
			return false;
		}
		if (type == 2 && !Preference.getBoolPreferences(context, "setting_look", true)) {
			ToastUtils.showToast(context, "当前为移动网络，播放将消耗流量");
		}
		return true;
	}

	/** Offline, or mobile data while 仅限WIFI上传 is on: toast and false. */
	public static boolean showUploadNetDialog(Context context) {
		int type = netType(context);
		if (type == 0) {
			ToastUtils.showToast(context, "当前网络不可用");
			return false;
		}
		if (type == 2 && Preference.getBoolPreferences(context, "setting_upload", true)) {
			ToastUtils.showToast(context, "当前为移动网络，已设置仅限WIFI上传，可在设置中更改");
			return false;
		}
		return true;
	}
}
