/*
 * Receives one HTTP request's outcome: either the body or an error text.
 */
package com.midenor.core;

/** Http 请求结果回调, 在请求线程上调用 */
public interface IHttpCallBack {

    void onSuccess(String response);

    void onFailure(String error);
}
