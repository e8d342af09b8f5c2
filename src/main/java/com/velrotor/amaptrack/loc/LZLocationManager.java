/*
 * Starts and stops location updates by binding to LZLocationService, and optionally also starts it
 * as a foreground service with a notification. startLocation first merges the option JSON into
 * this singleton's public fields and builds the notification when background updates are allowed.
 * It then binds; when the binder arrives, the connection gives the service the handler and
 * notification and starts it. The fields persist across calls, so keys missing from a later option
 * keep their earlier values. stopLocation stops a connected service and unbinds only if a bind
 * succeeded.
 */
package com.velrotor.amaptrack.loc;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.amaptrack.loc.util.NotificationUtil;

public class LZLocationManager {
    private static LZLocationManager instance;
    private LZLocationService mLocationService = null;
    public boolean allowsBackgroundLocationUpdates = true;
    public int notificationId = 2024;
    public String provider = LocationManager.GPS_PROVIDER;
    public int interval = 5000;
    public int distanceFilter = 0;
    public boolean removeNotification = true;

    /**
     * Stays null until a start with background updates allowed. It is read in onServiceConnected
     * and is not cleared by later starts.
     */
    private Notification mNotification = null;
    /**
     * Records whether bindService succeeded, so stopLocation unbinds only a live binding and
     * resets the flag to avoid unbinding twice.
     */
    private boolean bound = false;

    private LZLocationManager() {

    }

    /**
     * Lazily creates the one shared manager. The second null check inside the lock stops two
     * racing threads from each creating an instance.
     */
    public static LZLocationManager getInstance() {
        if (instance == null) {
            synchronized (LZLocationManager.class) {
                if (instance == null) {
                    instance = new LZLocationManager();
                }
            }
        }
        return instance;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder to come from LZLocationService. The handler is set
            // before startLocation so that messages from the service have a receiver.
            mLocationService = ((LZLocationService.MyBinder) service).getService();
            if (mLocationService != null) {
                mLocationService.setHandler(mHandler);
                mLocationService.startLocation(mNotification);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message is expected to carry a JSONObject, which is only logged. Returning
            // false lets the Handler's own handleMessage run as well.
            JSONObject object = (JSONObject) msg.obj;
            Log.i("LZLocationManager", object.toJSONString());
            return false;
        }
    });


    /**
     * A null option, or a missing key, keeps the current field value. For example, {interval:
     * 10000} changes only interval, leaving provider GPS and distanceFilter 0 unless an earlier
     * call changed them.
     */
    public void startLocation(Context context, JSONObject option) {
        JSONObject notification = null;
        if (option != null) {
            if (option.containsKey("allowsBackgroundLocationUpdates")) {
                allowsBackgroundLocationUpdates =option.getBooleanValue("allowsBackgroundLocationUpdates");
            }
            if (option.containsKey("notificationId")) {
                notificationId =option.getIntValue("notificationId");
            }
            if (option.containsKey("notification")) {
                notification = option.getJSONObject("notification");
            }
            if (option.containsKey("provider")) {
                provider =  option.getString("provider");
            }

            if (option.containsKey("interval")) {
                interval =option.getIntValue("interval");
            }

            if (option.containsKey("distanceFilter")) {
                distanceFilter = option.getIntValue("distanceFilter");
            }
            if (option.containsKey("removeNotification")) {
                removeNotification = option.getBooleanValue("removeNotification");
            }

        }
        if (allowsBackgroundLocationUpdates) {
            // The notification JSON is null when the option has no "notification" key, and it is
            // passed to NotificationUtil as it is.
            mNotification = NotificationUtil.buildNotification(context, notification);
        }
        Intent intent = new Intent();
        intent.setClass(context,LZLocationService.class);


        // BIND_AUTO_CREATE creates the service if needed. Locating begins only later, in
        // onServiceConnected, not here.
        bound = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        if (allowsBackgroundLocationUpdates) {
            // Also starting the service as a foreground service lets it keep running apart from
            // the binding. On Android the service must then promptly call startForeground.
            context.startForegroundService(intent);
        }
    }

    public void stopLocation(Context context){
        // mLocationService is not cleared here, so a later stop still reaches the same service
        // object.
        if (mLocationService != null) {
            mLocationService.stopLocation();
        }
        if (bound) {
            bound = false;
            context.unbindService(mServiceConnection);
        }
    }
}
