package com.seldeno.mayi.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the response body into T with fastjson. T is read from the type argument of the
 * (anonymous) subclass, e.g. new JsonResponseCallback&lt;BizResult&gt;() { ... }. A body that does
 * not parse reaches onSuccess as null; an HTTP failure calls onFailure.
 */
public abstract class JsonResponseCallback<T> extends TextHttpResponseHandler {

    public abstract void onSuccess(int statusCode, T body);

    public abstract void onFailure(String errorMsg);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        T body = null;
        try {
            body = JSON.parseObject(responseString, bodyType());
        } catch (Exception e) {
            Logger.e("JsonResponseCallback", "解析失败：" + e.getMessage());
        }
        onSuccess(statusCode, body);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "请求失败：" + statusCode);
    }

    private Type bodyType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != JsonResponseCallback.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
