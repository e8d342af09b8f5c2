package com.velrotor.amaptrack.track;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnCustomAttributeListener;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.TrackResponse;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

/** 猎鹰轨迹服务: 持有 AMapTrackClient, 作为各请求的监听, 把每个回答交给 setOnTrackListener 的回调 */
public class GaodeTrackManager implements OnTrackListener, OnTrackLifecycleListener, OnCustomAttributeListener {
    /**
     * Created lazily on the first call; synchronized so that two threads cannot each create an
     * instance.
     */
    private static GaodeTrackManager instance;
    private AMapTrackClient client;
    private UniJSCallback callback;
    private Map<String, String> customAttribute = new HashMap<>();

    public static synchronized GaodeTrackManager getInstance() {
        if (instance == null) {
            instance = new GaodeTrackManager();
        }
        return instance;
    }

    /** config 可含 gatherInterval、packInterval(秒)、cacheSize、locationMode、protocolType */
    public void initTrack(long serviceId, Context context, JSONObject config) {
        // Every call builds a new client, so settings from an earlier initTrack do not carry over.
        client = new AMapTrackClient(context);
        // Registered before the null-config return, so custom attributes reach gathered points
        // even when no config is given.
        client.setOnCustomAttributeListener(this);
        if (config == null) {
            return;
        }
        // setInterval needs both values, so a missing one falls back to 5 s gather or 30 s pack;
        // {"gatherInterval": 1} gives setInterval(1, 30).
        if (config.containsKey("gatherInterval") || config.containsKey("packInterval")) {
            client.setInterval(config.containsKey("gatherInterval") ? config.getIntValue("gatherInterval") : 5,
                    config.containsKey("packInterval") ? config.getIntValue("packInterval") : 30);
        }
        if (config.containsKey("cacheSize")) {
            client.setCacheSize(config.getIntValue("cacheSize"));
        }
        if (config.containsKey("locationMode")) {
            client.setLocationMode(config.getIntValue("locationMode"));
        }
        if (config.containsKey("protocolType")) {
            client.setProtocolType(config.getIntValue("protocolType"));
        }
    }

    public void unInitTrack() {
        if (client != null) {
            // This manager is passed as the listener, so onStopGatherCallback still reaches JS.
            // After this, getMapTrackClient returns null until initTrack runs again.
            client.stopGather(this);
            client = null;
        }
    }

    public AMapTrackClient getMapTrackClient() {
        return client;
    }

    /** 之后采集的轨迹点都带上这些属性 */
    public void setCustomAttribute(Map<String, String> attr) {
        // Copies the map, so later changes by the caller do not alter the attributes. A null map
        // throws NullPointerException.
        customAttribute = new HashMap<>(attr);
    }

    public void setOnTrackListener(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public Map<String, String> onTrackAttributeCallback() {
        // Returns the field itself, not a copy.
        return customAttribute;
    }

    private void send(String type, Object data) {
        // With no listener set, answers are dropped.
        if (callback != null) {
            // The added "type" names the callback, so one JS callback can tell the answers apart.
            // It overwrites any "type" already in the data.
            JSONObject result = (JSONObject) JSON.toJSON(data);
            result.put("type", type);
            // invokeAndKeepAlive keeps the JS callback usable for every later answer.
            callback.invokeAndKeepAlive(result);
        }
    }

    private void sendStatus(String type, int status, String msg) {
        JSONObject data = new JSONObject();
        data.put("status", status);
        data.put("msg", msg);
        send(type, data);
    }

    @Override
    public void onCreateTerminalCallback(TrackResponse response) {
        send("onCreateTerminalCallback", response);
    }

    @Override
    public void onQueryTerminalCallback(TrackResponse response) {
        send("onQueryTerminalCallback", response);
    }

    @Override
    public void onAddTrackCallback(TrackResponse response) {
        send("onAddTrackCallback", response);
    }

    @Override
    public void onLatestPointCallback(TrackResponse response) {
        send("onLatestPointCallback", response);
    }

    @Override
    public void onHistoryTrackCallback(TrackResponse response) {
        send("onHistoryTrackCallback", response);
    }

    @Override
    public void onQueryTrackCallback(TrackResponse response) {
        send("onQueryTrackCallback", response);
    }

    @Override
    public void onDistanceCallback(TrackResponse response) {
        send("onDistanceCallback", response);
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
        sendStatus("onStartTrackCallback", status, msg);
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
        sendStatus("onStopTrackCallback", status, msg);
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
        sendStatus("onStartGatherCallback", status, msg);
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
        sendStatus("onStopGatherCallback", status, msg);
    }
}
