/*
 * Wraps the LocationOpenApi location library behind a lazily created singleton that the uni-app
 * module calls. init is run from the application hook. Later calls pass credentials plus a JSON
 * array, which is converted into ShippingNoteInfo objects. Each JS callback is wrapped in a
 * library listener that reports through CallbackUtil with an "onSuccess" or "onFailure" tag and a
 * JSON payload. The background-location methods act on a location client read from b.a().a_4 and
 * do nothing when that client is null.
 */
package com.velrotor.hdgqv2;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.c.b;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.velrotor.hdgqv2.util.CallbackUtil;
import com.velrotor.amaptrack.loc.util.NotificationUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

public class HdgqV2Manager {
    private HdgqV2Manager() {
    }

    private static HdgqV2Manager instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static HdgqV2Manager getInstance() {
        if (instance == null) {
            synchronized (HdgqV2Manager.class) {
                if (instance == null) {
                    instance = new HdgqV2Manager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param application
     */
    public void init(Application application){
        // Called from HdgqV2AppProxy.onCreate, so it runs with the application object before any
        // module method.
        LocationOpenApi.init(application);
    }

    /**
     * 启用后台定位服务。
     *
     * @param data
     */
    public void enableBackgroundLocation(Context context,JSONObject data){
        // The client may be null, in which case the call does nothing and the caller gets no
        // indication.
        AMapLocationClient client = b.a().a_4;
        if (client != null) {
            // Passes a fixed id together with a notification that NotificationUtil builds from the
            // caller's JSON data.
            client.enableBackgroundLocation(2024, NotificationUtil.buildNotification(context,data));
        }
    }

    /**
     * 关闭后台定位接口。
     *
     * @param kill
     */
    public void disableBackgroundLocation(boolean kill){
        AMapLocationClient client = b.a().a_4;
        if (client != null) {
            client.disableBackgroundLocation(kill);
        }
    }

    /**
     * 设置授权信息的接口
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param duration
     * @param callback
     */
    public void auth(Context context,String accessKey,String secretKey,String accessToken,String duration,UniJSCallback callback){
        // The duration string and credentials go to the library unchanged; the result comes back
        // through a wrapped listener.
        LocationOpenApi.auth(context,accessKey,secretKey,accessToken,duration, resultListener(callback));
    }

    /**
     * 开启定位
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param sendParamList
     * @param callback
     */
    public void start(Context context,String accessKey,String secretKey,String accessToken,JSONArray sendParamList,UniJSCallback callback){
        LocationOpenApi.start(context,accessKey,secretKey,accessToken,convertArray(sendParamList), resultListener(callback));
    }

    /**
     * 发送信息的接口
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param shippingNoteInfoParamList
     * @param callback
     */
    public void send(Context context,String accessKey,String secretKey,String accessToken,JSONArray shippingNoteInfoParamList,UniJSCallback callback){
        // Uses sendResultListener rather than resultListener because a failed send also reports
        // the affected shipping notes.
        LocationOpenApi.send(context,accessKey,secretKey,accessToken,convertArray(shippingNoteInfoParamList), sendResultListener(callback));
    }

    /**
     * 声明暂停定位
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param sendParamList
     * @param callback
     */
    public void pause(Context context,String accessKey,String secretKey,String accessToken,JSONArray sendParamList,UniJSCallback callback){
        LocationOpenApi.pause(context,accessKey,secretKey,accessToken,convertArray(sendParamList), resultListener(callback));
    }

    /**
     * 重新开启定位
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param sendParamList
     * @param callback
     */
    public void restart(Context context,String accessKey,String secretKey,String accessToken,JSONArray sendParamList,UniJSCallback callback){
        LocationOpenApi.restart(context,accessKey,secretKey,accessToken,convertArray(sendParamList), resultListener(callback));
    }

    /**
     * 声明关闭定位
     *
     * @param accessKey
     * @param secretKey
     * @param accessToken
     * @param sendParamList
     * @param callback
     */
    public void stop(Context context,String accessKey,String secretKey,String accessToken,JSONArray sendParamList,UniJSCallback callback){
        LocationOpenApi.stop(context,accessKey,secretKey,accessToken,convertArray(sendParamList), resultListener(callback));
    }

    /**
     * Null input yields a null array and an empty array yields a zero-length one; otherwise each
     * JSON object is mapped by fastjson onto ShippingNoteInfo in the same order, so two objects
     * give an array of two.
     */
    private ShippingNoteInfo[] convertArray(JSONArray jsonArray){
        ShippingNoteInfo[] sendParams = null;
        if(jsonArray != null){
            sendParams = new ShippingNoteInfo[jsonArray.size()];
            for(int i=0;i<jsonArray.size();i++){
                sendParams[i] = JSON.toJavaObject(jsonArray.getJSONObject(i),ShippingNoteInfo.class);
            }
        }
        return sendParams;
    }


    /**
     * A failure sends {errorCode, errorMsg} tagged "onFailure"; a success sends the library's list
     * converted to JSON, tagged "onSuccess".
     */
    private OnResultListener resultListener(final UniJSCallback jsCallback) {
        return new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                JSONObject data = new JSONObject();
                data.put("errorCode", errorCode);
                data.put("errorMsg", errorMsg);
                CallbackUtil.onCallback("onFailure", data,jsCallback);
            }
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                CallbackUtil.onCallback("onSuccess", JSON.toJSON(list),jsCallback);
            }
        };
    }

    /**
     * Same shape as resultListener, except that the failure payload also carries the affected
     * notes under "shippingNoteInfos".
     */
    private OnSendResultListener sendResultListener(final UniJSCallback jsCallback){
        return new OnSendResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> list) {
                JSONObject data = new JSONObject();
                data.put("errorCode", errorCode);
                data.put("errorMsg", errorMsg);
                data.put("shippingNoteInfos", JSON.toJSON(list));
                CallbackUtil.onCallback("onFailure", data,jsCallback);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                CallbackUtil.onCallback("onSuccess", JSON.toJSON(list),jsCallback);
            }
        };
    }
}
