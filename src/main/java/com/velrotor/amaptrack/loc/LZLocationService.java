/*
 * Bound service that requests platform location updates on the main looper, using the provider,
 * interval and distance filter held by the LZLocationManager singleton, and runs as a foreground
 * service when given a notification. Each fix becomes a JSONObject of eight fields posted to the
 * handler that a client set through the binder. stopLocation removes the updates and leaves the
 * foreground state, keeping or removing the notification as that singleton says.
 */
package com.velrotor.amaptrack.loc;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/** 用系统 LocationManager 定位的前台服务, 结果交给 handler */
public class LZLocationService extends Service implements LocationListener {
    private final IBinder binder = new MyBinder();
    /**
     * Set by the bound client; fixes that arrive while it is null are dropped.
     */
    private Handler handler;

    public class MyBinder extends Binder {
        public LZLocationService getService() {
            return LZLocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Notification notification) {
        LZLocationManager manager = LZLocationManager.getInstance();
        if (notification != null) {
            // The service goes to the foreground, with the location service type, only when a
            // notification is given.
            startForeground(manager.notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        // Updates are delivered on the main looper, so onLocationChanged runs on the main thread.
        getSystemService(LocationManager.class).requestLocationUpdates(manager.provider, manager.interval, manager.distanceFilter, this, Looper.getMainLooper());
    }

    public void stopLocation() {
        getSystemService(LocationManager.class).removeUpdates(this);
        stopForeground(LZLocationManager.getInstance().removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (handler != null) {
            // The message has what 0 and carries the fix as its obj, with the filter limiting it
            // to the listed fields.
            handler.sendMessage(handler.obtainMessage(0, JSON.parseObject(JSON.toJSONString(location, new SimplePropertyPreFilter(
                    "latitude", "longitude", "accuracy", "provider", "time", "speed", "bearing", "altitude")))));
        }
    }
}
