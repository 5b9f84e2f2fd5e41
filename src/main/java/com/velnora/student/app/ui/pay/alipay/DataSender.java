/*
 * Offers one shared instance, created when the class loads, that URL-encodes text as UTF-8.
 */
package com.velnora.student.app.ui.pay.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataSender {

	private static final DataSender sInstance = new DataSender();

	public static DataSender getInstance() {
		return sInstance;
	}

	/** UTF-8 URL encoding; null stays null. */
	public String toURLEncoded(String text) {
		try {
			return text == null ? null : URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java platforms, so this branch is not expected to run;
			// if it did, it would return the text unencoded.
			return text;
		}
	}
}
