/*
 * Wraps a single AMap location client behind a lazily created, process-wide instance. The client
 * needs a context, so getInstance(UniSDKInstance) or initLocation must run before the other
 * methods; the client is created once, with the shared option and this object as its listener.
 * setLocationOption maps JSON keys onto option setters by reflection and pushes the result to the
 * client. Each fix is reduced to a fixed set of fields and passed to the JS listener.
 * unInitLocation stops and destroys the client and drops the instance, so the next call starts
 * fresh.
 */
package com.velrotor.amaptrack.loc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.alibaba.fastjson.util.TypeUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velrotor.amaptrack.loc.util.NotificationUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;

/** 一个 AMapLocationClient: 选项、启停、后台定位, 每次定位结果交给监听回调 */
public class GaodeLocManager implements AMapLocationListener {
    private static final int NOTIFICATION_ID = 2024;
    private static GaodeLocManager instance;
    private AMapLocationClient client;
    /**
     * One option object lives as long as the manager. Each setLocationOption call changes only the
     * keys it names and keeps all earlier settings.
     */
    private final AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * JS callback that is kept alive across fixes; while it is unset, fixes are dropped.
     */
    private UniJSCallback listener;
    // 只取这些字段: 部分 getter(如 getMslAltitudeMeters)在没有值时会抛异常
    private static final SimplePropertyPreFilter FIELDS = new SimplePropertyPreFilter("latitude", "longitude", "accuracy", "altitude",
            "speed", "bearing", "time", "provider", "locationType", "errorCode", "errorInfo", "address", "country", "province", "city",
            "district", "street", "streetNum", "cityCode", "adCode", "poiName");
    private boolean running;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized GaodeLocManager getInstance() {
        if (instance == null) {
            instance = new GaodeLocManager();
        }
        return instance;
    }

    /** 未初始化时用 uniSDKInstance 初始化 */
    public static GaodeLocManager getInstance(UniSDKInstance uniSDKInstance) {
        // The client null check makes repeated calls cheap. After unInitLocation, the next call
        // builds a new instance and a new client.
        GaodeLocManager manager = getInstance();
        if (manager.client == null) {
            manager.initLocation(uniSDKInstance);
        }
        return manager;
    }

    public void initLocation(UniSDKInstance uniSDKInstance) {
        // Returns early so a second init keeps the existing client and its listener.
        if (client != null) {
            return;
        }
        try {
            // Uses the application context so the client does not keep the activity alive.
            client = new AMapLocationClient(uniSDKInstance.getContext().getApplicationContext());
        } catch (Exception e) {
            // 未同意隐私政策时 SDK 拒绝创建
            throw new IllegalStateException(e.getMessage(), e);
        }
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public static synchronized void unInitLocation() {
        // Stops, then destroys, the client. instance is cleared even when no client was made,
        // which also resets the option and the listener.
        if (instance != null && instance.client != null) {
            instance.client.stopLocation();
            instance.client.onDestroy();
        }
        instance = null;
    }

    public void setLocationListener(UniJSCallback listener) {
        this.listener = listener;
    }

    /** 按 AMapLocationClientOption 的 setter 名设置, 如 interval、onceLocation、locationMode */
    public void setLocationOption(JSONObject options) {
        for (String key : options.keySet()) {
            // Keys become setter names by capitalising the first letter: interval becomes
            // setInterval and onceLocation becomes setOnceLocation.
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method method : AMapLocationClientOption.class.getMethods()) {
                // Every one-argument setter with that name is invoked. A key that matches no
                // setter is silently ignored.
                if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                    try {
                        // fastjson's TypeUtils converts the JSON value to the parameter type, for
                        // example 2000 to a long for setInterval, or a string to an enum constant
                        // for locationMode.
                        method.invoke(option, TypeUtils.cast(options.get(key), method.getParameterTypes()[0], ParserConfig.getGlobalInstance()));
                    } catch (ReflectiveOperationException e) {
                        // Any reflective failure, including an exception thrown by the setter
                        // itself, is rethrown with the key in its message.
                        throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
                    }
                }
            }
        }
        // The option is handed to the client again so changes made after init take effect.
        client.setLocationOption(option);
    }

    public void startLocation() {
        client.startLocation();
        running = true;
    }

    public void stopLocation() {
        client.stopLocation();
        running = false;
    }

    /** 本插件是否已开始定位(未停止); isStarted 则是 SDK 自己的状态 */
    public boolean isLocationRunning() {
        return running;
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void enableBackgroundLocation(Context context, JSONObject options) {
        // The notification's title and text come from options; the notification id stays the same
        // across calls.
        client.enableBackgroundLocation(NOTIFICATION_ID, NotificationUtil.buildNotification(context, options));
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        client.disableBackgroundLocation(removeNotification);
    }

    public JSONObject getLastKnownLocation() {
        // Returns null when the client has no cached fix, because toJson passes null through.
        return toJson(client.getLastKnownLocation());
    }

    public String getVersion() {
        return client.getVersion();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (listener != null) {
            // invokeAndKeepAlive keeps the callback usable for the following fixes instead of
            // allowing a single delivery.
            listener.invokeAndKeepAlive(toJson(location));
        }
    }

    private static JSONObject toJson(AMapLocation location) {
        // Serializes only the FIELDS properties and parses the text back, giving a plain
        // JSONObject with just those keys.
        return location == null ? null : JSON.parseObject(JSON.toJSONString(location, FIELDS));
    }
}
