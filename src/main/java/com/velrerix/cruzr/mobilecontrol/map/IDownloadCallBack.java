/*
 * Receives the download events DownLoadManager.downLoad relays; onSuccess may get null when the
 * file was already fully downloaded.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface IDownloadCallBack {

    void onStart();

    void onLoading(long total, long current, boolean isUploading);

    void onSuccess(ResponseInfo<File> responseInfo);

    void onFailure(HttpException error, String msg);
}
