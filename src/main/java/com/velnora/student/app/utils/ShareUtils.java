package com.velnora.student.app.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Share links on the share host, passed on through Android's own share sheet (ACTION_SEND, text).
 */
public class ShareUtils {

	private static final String SHARE_HOST = "http://www.share-host.example/share/";

	/** Teacher home page. */
	public static String getShareUrl(String teacherId, String userId, int type) {
		return SHARE_HOST + "teacher?teacherId=" + teacherId + "&userId=" + userId + "&type=" + type;
	}

	public static String getShareTopicsUrl(String topicsId, String userId) {
		return SHARE_HOST + "topics?topicsId=" + topicsId + "&userId=" + userId;
	}

	public static String getShareReciteVideoUrl(String courseId, String userId) {
		return SHARE_HOST + "reciteVideo?courseId=" + courseId + "&userId=" + userId;
	}

	/** The image is not sent: a text share carries the title, the text and the link. */
	public static void showShare(Activity activity, String imageUrl, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
