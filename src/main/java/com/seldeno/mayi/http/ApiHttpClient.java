package com.seldeno.mayi.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.seldeno.mayi.utils.Logger;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Shared HTTP client of the API. Relative paths ("/user/login") are joined to the base URL, which
 * is read from the system property "api.base.url" and can be changed with setBaseUrl.
 */
public class ApiHttpClient {

    private static String baseUrl = System.getProperty("api.base.url", "http://www.lessons.example");

    /**
     * Each request gets its own context on top of the shared one: loopj shares one context, and
     * Apache HttpClient 4.5's interceptors read the current connection from it, so concurrent
     * requests would otherwise see each other's (released) connections.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };

    static {
        client.setTimeout(20000);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The absolute URL of a path that starts with "/".
     */
    public static String getAbsoluteApiUrl(String partUrl) {
        return baseUrl + partUrl;
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = getAbsoluteApiUrl(partUrl);
        Logger.d("ApiHttpClient", "GET " + url + (params == null ? "" : "?" + params));
        client.get(url, params, handler);
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = getAbsoluteApiUrl(partUrl);
        Logger.d("ApiHttpClient", "POST " + url + (params == null ? "" : " " + params));
        client.post(url, params, handler);
    }
}
