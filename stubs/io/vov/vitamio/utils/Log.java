// Stand-in for Vitamio's (io.vov.vitamio) utils.Log: Log.d(tag, message) hands on to android.util.Log.
package io.vov.vitamio.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
