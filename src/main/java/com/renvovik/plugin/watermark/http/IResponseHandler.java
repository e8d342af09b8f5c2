/*
 * Two-way result callback: either a status code with the raw response bytes, or the exception that
 * ended the request.
 */
package com.renvovik.plugin.watermark.http;

public interface IResponseHandler {
    void onResult(int code, byte[] response);

    void onError(Exception e);
}
