// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

import java.util.Map;

/** The service's answer: errorCode 10000 on success, with its data. */
public class TrackResponse {
    private final int errorCode;
    private final String errorMsg;
    private final Map<String, Object> data;

    public TrackResponse(int errorCode, String errorMsg, Map<String, Object> data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
