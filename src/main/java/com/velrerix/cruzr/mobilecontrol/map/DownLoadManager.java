/*
 * Wraps xUtils HttpUtils for file downloads and sends a JSON PUT that checks an enterprise number.
 * One shared instance, created lazily with double-checked locking, owns the HttpUtils. downLoad
 * relays each download event to an IDownloadCallBack, logging along the way, and turns one
 * specific failure message into a success. checkEnterpriseName builds the JSON body and runs
 * testUpdate on the ThreadPool, which reports the status code and body text, or 404 with null on
 * any exception.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velrerix.cruzr.mobilecontrol.interfaces.RequestEnterpriseCallBack;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.ThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 下载管理类
 */
public class DownLoadManager {

    private final static String TAG = "DownLoadManager";

    /**
     * volatile so a thread passing the unlocked null check in getInstance sees a fully constructed
     * object.
     */
    private static volatile DownLoadManager sInstance;

    private HttpUtils mHttpUtils;

    private DownLoadManager() {
        mHttpUtils = new HttpUtils();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check under the lock stops
     * two threads that both saw null from each creating one.
     */
    public static DownLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownLoadManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * In xUtils the two flags are autoResume (true) and autoRename (false), so a partial file at
     * path is continued rather than restarted. The returned handler can be used to cancel the
     * transfer. callBack must be non-null, because every event dereferences it.
     */
    public HttpHandler downLoad(final String url, final String path, final IDownloadCallBack callBack) {
        return mHttpUtils.download(url, path, true, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        Log.d(TAG, "downLoad onStart url=" + url + " path=" + path);
                        callBack.onStart();
                    }

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
                        Log.d(TAG, "downLoad onLoading total=" + total + " current=" + current);
                        callBack.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.d(TAG, "downLoad onSuccess responseInfo=" + responseInfo + "url=" + url + " path=" + path);
                        callBack.onSuccess(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d(TAG, "downLoad onFailure error=" + error + " msg=" + msg);

                        // This message is treated as success with null response info, so onSuccess
                        // implementations must handle a null argument.
                        if ("maybe the file has downloaded completely".equals(msg)) {
                            callBack.onSuccess(null);
                        } else {
                            callBack.onFailure(error, msg);
                        }
                    }

                });
    }
    
    /**
     * Returns at once; the callback later runs on a pool thread, not the caller's. The name is
     * sent under the JSON field "enterpriseNum". If building the JSON throws, the trace is printed
     * and the callback is never called.
     */
    public void checkEnterpriseName(final String url, String enterpriseName, final RequestEnterpriseCallBack callBack) {
    	JSONObject object = new JSONObject();
    	try {
    		object.put("enterpriseNum", enterpriseName);
    		ThreadPool.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					testUpdate(url, object, callBack);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
	 * 以PUT方式提交企业编号，回调状态码和响应内容
	 */
	public static void testUpdate(String url, JSONObject jo, RequestEnterpriseCallBack callBack) {
		// Each call makes its own DefaultHttpClient with 5000 ms connect and socket timeouts, so a
		// stalled server yields an exception and the 404 path below.
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(params, 5000); // 设置请求超时
			HttpPut put = new HttpPut(url);
			put.setHeader("Content-type", "application/json");
			StringEntity params2 = new StringEntity(jo.toString(), "UTF-8");
			put.setEntity(params2);
			HttpResponse response = httpClient.execute(put);
			Log.e(Constant.TAG, "Response Code==" + response.getStatusLine().getStatusCode());
			Log.e(Constant.TAG, "response " + response);
			// readLine drops line terminators, so a body of "a\nb" is reported as "ab".
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			StringBuffer result = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			response.getStatusLine().getStatusCode();
			callBack.onCallBack(response.getStatusLine().getStatusCode(), result.toString());
		} catch (Exception e) {
			
			// Any exception, such as a timeout, a refused connection or a missing entity, is
			// reported as 404 with a null result. A real 404 from the server comes with a body
			// string instead, which is how the two cases differ.
			callBack.onCallBack(404, null);
			
			Log.e(Constant.TAG, e.toString());
		}
	}
}
