// Stand-in for xUtils' (com.lidroid.xutils) HttpUtils: download(url, target, callback) fetches the URL
// with HttpURLConnection on a background thread into the target file (via "<target>.part"); progress, success and failure
// are posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike xUtils, this stub never calls the callback's onStart before the transfer
				// begins.
				File file = new File(target);
				File part = new File(target + ".part");
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new HttpException("HTTP " + code);
					}
					final long total = conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buf = new byte[8192];
						long current = 0, lastPost = 0;
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (total > 0 && now - lastPost >= 200) {
								lastPost = now;
								loading(callBack, total, current);
							}
						}
						loading(callBack, total <= 0 ? current : total, current);
					} finally {
						out.close();
						in.close();
					}
					file.delete();
					if (!part.renameTo(file)) {
						throw new HttpException("cannot write " + target);
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(new File(target)));
						}
					});
				} catch (Exception e) {
					part.delete();
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
		// The returned handler is built with no link to the download thread, while xUtils' handler
		// can cancel the request.
		return new HttpHandler<File>();
	}

	private static void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}
}
