/*
 * Stand-in for xUtils' HttpException (the library is not served by any registry):
 * the error a failed download reports, with the HTTP status when there was one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int mExceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        mExceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    @Override
    public String toString() {
        return mExceptionCode == 0 ? super.toString() : super.toString() + " (HTTP " + mExceptionCode + ")";
    }
}
