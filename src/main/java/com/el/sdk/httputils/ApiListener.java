/*
 * Callback pair that reports an ApiUtil result as success or failure.
 */
package com.el.sdk.httputils;

/**
 * 结果回调
 */
public interface ApiListener {
    void success(ApiUtil apiUtil);

    void failrure(ApiUtil apiUtil);
}
