// Stand-in for Vitamio's (io.vov.vitamio) LibsChecker: playback goes through the platform player here,
// so there are no native libraries to check.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
