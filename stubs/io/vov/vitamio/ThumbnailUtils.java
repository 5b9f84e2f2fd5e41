// Stand-in for Vitamio's (io.vov.vitamio) ThumbnailUtils: hands on to android.media.ThumbnailUtils.
package io.vov.vitamio;

import android.graphics.Bitmap;

public class ThumbnailUtils {

	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
