/*
 * Single-method listener that is handed a Plugin value describing a response.
 */
package com.renvovik.plugin.watermark.http;

public interface OnHttpResponseListener {
    void onHttpResponse(Plugin plugin);
}
