/*
 * Base callbacks for every session listener: a reply result, a timeout, a send failure with a
 * status, malformed data, and cancel.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

public interface ISessionListener {
    /**
     * 调用成功时的回调方法
     * 
     * @param result
     * 机器人返回的回复结果
     */
    void onResult(String result);

    /**
     * 请求超时时回调
     */
    void onTimeout();

    /**
     * 发送失败时回调
     */
    void onSendError(int status);

    /**
     * 无效的消息格式时回调
     */
    void onInvalidDataFormat();

    void onCancel();
}
