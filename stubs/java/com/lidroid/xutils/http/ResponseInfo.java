/*
 * Stand-in for xUtils' ResponseInfo (the library is not served by any registry):
 * carries the result of a finished request (for a download, the written File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
