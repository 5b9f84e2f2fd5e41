// Stand-in for KJFrame's (org.kymjs.kjframe) KJBitmap: hands the image load on to Universal-Image-Loader
// (initialised with its default configuration when nothing has initialised it yet).
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

public class KJBitmap {

	/** Shows the image at its own size in the ImageView; callback order: onPreLoad, onFailure on error, onFinish. */
	public void displayWithDefWH(View imageView, String imageUrl, Drawable loadBitmap, Drawable errorBitmap,
			final BitmapCallBack callback) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadBitmap)
				.showImageOnFail(errorBitmap).showImageForEmptyUri(errorBitmap).cacheInMemory(true).cacheOnDisk(true)
				.build();
		loader.displayImage(imageUrl, (ImageView) imageView, options, callback == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View view) {
				callback.onPreLoad();
			}

			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				callback.onFinish();
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				callback.onFailure(new Exception(String.valueOf(reason.getType()), reason.getCause()));
				callback.onFinish();
			}

			@Override
			public void onLoadingCancelled(String uri, View view) {
				callback.onFinish();
			}
		});
	}
}
