// Stand-in for KJFrame's (org.kymjs.kjframe) BitmapCallBack: load events of KJBitmap.displayWithDefWH.
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {

	public void onPreLoad() {
	}

	public void onFinish() {
	}

	public void onFailure(Exception e) {
	}
}
