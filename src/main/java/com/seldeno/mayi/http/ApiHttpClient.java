package com.seldeno.mayi.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.seldeno.mayi.utils.Logger;

/**
 * Shared HTTP client of the API. Relative paths ("/user/login") are joined to the base URL, which
 * is read from the system property "api.base.url" and can be changed with setBaseUrl.
 */
public class ApiHttpClient {

    private static String baseUrl = System.getProperty("api.base.url", "http://www.lessons.example");

    private static final AsyncHttpClient client = new AsyncHttpClient();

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
