/*
 * Stand-in for xUtils' HttpHandler (the library is not served by any registry):
 * the handle HttpUtils.download returns. The app calls none of its members.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
