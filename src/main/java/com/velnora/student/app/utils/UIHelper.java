package com.velnora.student.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.UserLoginActivity;

public class UIHelper {

	/** Opens the page without arguments: its fragment sees getArguments() == null. */
	public static void showSimpleBack(Context context, SimpleBackPage page) {
		showSimpleBack(context, page, null);
	}

	/** Opens the page in SimpleBackActivity; args become the fragment's arguments unchanged. */
	public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
		if (args != null) {
			intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The stored user is missing or unusable: log out and open the login screen. */
	public static void userLoginError(Activity activity) {
		ToastUtils.showToast(activity, "登录信息已失效，请重新登录");
		AppContext.doLogout();
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
	}

	public static void clearAppCache(Activity activity) {
		AppContext.getInstance().clearAppCache();
	}
}
