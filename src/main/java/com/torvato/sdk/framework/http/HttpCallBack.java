/*
 * Receives one request's outcome: the reply body, or an error code and message.
 */
package com.torvato.sdk.framework.http;

public interface HttpCallBack {

    void onSuccess(String jsonStr);

    void onFail(int errorCode, String errorMsg);
}
