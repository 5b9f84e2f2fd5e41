// Stand-in for xUtils' (com.lidroid.xutils) HttpHandler: the handle HttpUtils.download returns
// (callers ignore it).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
