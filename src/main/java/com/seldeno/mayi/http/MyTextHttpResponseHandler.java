/*
 * Base text handler that logs each outcome: success with its status code, and failure with its
 * status code and throwable. Subclasses that override these callbacks keep the logging only when
 * they call super.
 */
package com.seldeno.mayi.http;

import com.loopj.android.http.TextHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import org.apache.http.Header;

/**
 * Text response handler whose callbacks only log; callers override them and call super.
 */
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.d("MyTextHttpResponseHandler", "onSuccess " + statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.e("MyTextHttpResponseHandler", "onFailure " + statusCode + " " + throwable);
    }
}
