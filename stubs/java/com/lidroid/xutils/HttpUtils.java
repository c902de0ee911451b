/*
 * Stand-in for xUtils' HttpUtils (the library is not served by any registry).
 * download() really fetches the url over HTTP (HttpURLConnection) on a background thread and
 * writes it to target; onStart, onLoading, onSuccess and onFailure are posted to the main looper.
 * With autoResume a partial file is continued with a Range request; a server answer of 416
 * (nothing left to fetch) fails with "maybe the file has downloaded completely", as callers
 * expect. autoRename is not supported (the target name is always kept).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT = 15000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    File file = fetch(url, new File(target), autoResume, callBack);
                    final ResponseInfo<File> info = new ResponseInfo<File>(file);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    Log.d(TAG, "download failed url=" + url + " " + e);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, TAG).start();
        return new HttpHandler<File>();
    }

    private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            long existing = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                throw new HttpException(code, "maybe the file has downloaded completely");
            }
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            // A server that ignores Range answers 200 with the whole file: start again.
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            int length = conn.getContentLength();
            final long total = length < 0 ? -1 : current + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long loaded = current;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, loaded, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
