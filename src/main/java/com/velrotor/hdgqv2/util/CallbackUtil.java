package com.velrotor.hdgqv2.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class CallbackUtil {

    /** 回调 {"type": onSuccess/onFailure, "data": data} */
    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("data", data);
            // Unlike invokeAndKeepAlive, invoke answers once. With a null callback, nothing is
            // sent.
            callback.invoke(result);
        }
    }
}
