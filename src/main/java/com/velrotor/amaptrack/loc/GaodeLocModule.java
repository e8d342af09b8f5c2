/*
 * Exposes the location plugin to uni-app JavaScript. It covers permission, notification,
 * battery-optimization and auto-start checks, foreground and background location control, and
 * track smoothing. Each method is a thin forward to a singleton: PermissionUtil and AppCheckerUtil
 * for device state, GaodeLocManager for the location client, and AMapSmoothManager for path
 * correction. Because they are singletons, settings made in one call carry over to later ones.
 * Activity resume events and permission results are relayed to AppCheckerUtil and PermissionUtil.
 * Methods marked uiThread = false return their value synchronously to JS; the others report back,
 * if at all, through a UniJSCallback.
 */
package com.velrotor.amaptrack.loc;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.velrotor.amaptrack.loc.smooth.AMapSmoothManager;
import com.velrotor.amaptrack.loc.util.AppCheckerUtil;
import com.velrotor.amaptrack.loc.util.AppStartupUtil;
import com.velrotor.amaptrack.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class GaodeLocModule extends UniModule {

    /**
     * Notifies AppCheckerUtil with the current context on every activity resume, after the base
     * class has handled it.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        AppCheckerUtil.getInstance().onResume(mUniSDKInstance.getContext());
    }

    /**
     * Relays each permission result to the PermissionUtil singleton after the base class handles
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //更新隐私
    @UniJSMethod
    public void updatePrivacyShow(boolean isContains, boolean isShow) {
        AMapLocationClient.updatePrivacyShow(mUniSDKInstance.getContext(), isContains, isShow);
    }

    @UniJSMethod
    public void updatePrivacyAgree(boolean isAgree) {
        AMapLocationClient.updatePrivacyAgree(mUniSDKInstance.getContext(), isAgree);
    }

    @UniJSMethod(uiThread = false)
    public boolean locationServicesEnabled() {
        return PermissionUtil.getInstance().locationServicesEnabled(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void openLocationSetting() {
        PermissionUtil.getInstance().openLocationSetting(mUniSDKInstance.getContext());
    }
    /**
     * Needs an Activity context; any other context type returns false without asking
     * PermissionUtil.
     */
    @UniJSMethod(uiThread = false)
    public boolean grantedLocation() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            return PermissionUtil.getInstance().grantedLocation(activity);
        }
        return false;
    }

    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback) {
        // When the context is not an Activity, nothing is requested and jsCallback is never
        // called.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().checkLocationPermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String message) {
                    // Packs the outcome as {result: granted, msg: message} for JS. A null callback
                    // drops the result.
                    if (jsCallback != null ) {
                        JSONObject object = new JSONObject();
                        object.put("result",granted);
                        object.put("msg",message);
                        jsCallback.invoke(object);
                    }
                }
            });
        }

    }

    @UniJSMethod(uiThread = false)
    public boolean grantedAlwaysLocation() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            return PermissionUtil.getInstance().grantedAlwaysLocation(activity);
        }
        return false;
    }

    @UniJSMethod
    public void checkAlwaysLocationPermission(UniJSCallback jsCallback) {
        // Same Activity requirement and {result, msg} reply as checkLocationPermission, but for
        // the always-on location permission.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().checkAlwaysLocationPermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String message) {
                    if (jsCallback != null ) {
                        JSONObject object = new JSONObject();
                        object.put("result",granted);
                        object.put("msg",message);
                        jsCallback.invoke(object);
                    }
                }
            });
        }

    }



    @UniJSMethod(uiThread = false)
    public boolean areNotificationsEnabled() {
        return AppCheckerUtil.areNotificationsEnabled(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void openNotifySetting() {
        AppCheckerUtil.goNotifySetting(mUniSDKInstance.getContext());
    }

    /**
     * Unlike the permission checks, this callback receives a bare boolean rather than a {result,
     * msg} object.
     */
    @UniJSMethod
    public void checkNotificationsEnabled(UniJSCallback jsCallback) {
        AppCheckerUtil.getInstance().checkNotificationsEnabled(mUniSDKInstance.getContext(), new AppCheckerUtil.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }


    @UniJSMethod(uiThread = false)
    public boolean isIgnoringBatteryOptimizations() {
        return AppCheckerUtil.isIgnoringBatteryOptimizations(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void requestIgnoreBatteryOptimizations() {
        AppCheckerUtil.requestIgnoreBatteryOptimizations(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void checkIgnoringBatteryOptimizations(UniJSCallback jsCallback) {
        // Uses the same bare-boolean callback shape as checkNotificationsEnabled. A null
        // jsCallback discards the result.
        AppCheckerUtil.getInstance().checkIgnoringBatteryOptimizations(mUniSDKInstance.getContext(), new AppCheckerUtil.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        });
    }

    @UniJSMethod
    public void openSetting() {
        AppCheckerUtil.goSelfSetting(mUniSDKInstance.getContext());
    }

    /**
     * The options object is passed through untouched; AppStartupUtil decides which keys matter.
     */
    @UniJSMethod
    public void openAutoStartSetting(JSONObject options) {
        AppStartupUtil.openAutoStartSetting(mUniSDKInstance.getContext(),options);
    }


    /**
     * Passes this module's instance to the manager singleton. setLocationOption, startLocation and
     * most later calls use getInstance(mUniSDKInstance), while setLocationListener and
     * isLocationRunning use the no-argument getInstance.
     */
    @UniJSMethod
    public void initLocation() {
        GaodeLocManager.getInstance().initLocation(mUniSDKInstance);
    }

    @UniJSMethod
    public void unInitLocation() {
        // unInitLocation is static, so it acts on the manager class instead of on a fetched
        // instance.
        GaodeLocManager.unInitLocation();
    }

    //设置Location监听
    @UniJSMethod
    public void setLocationListener(UniJSCallback jsCallback) {
        GaodeLocManager.getInstance().setLocationListener(jsCallback);
    }

    /**
     * Alias of setLocationListener: both route the callback to the same manager method.
     */
    @UniJSMethod
    public void setLocationCallback(UniJSCallback jsCallback) {
        GaodeLocManager.getInstance().setLocationListener(jsCallback);
    }

    @UniJSMethod
    public void setLocationOption(JSONObject options) {
        GaodeLocManager.getInstance(mUniSDKInstance).setLocationOption(options);
    }


    @UniJSMethod
    public void startLocation() {
        GaodeLocManager.getInstance(mUniSDKInstance).startLocation();
    }

    @UniJSMethod
    public void stopLocation() {
        GaodeLocManager.getInstance(mUniSDKInstance).stopLocation();
    }

    @UniJSMethod(uiThread = false)
    public boolean isLocationRunning() {
        return GaodeLocManager.getInstance().isLocationRunning();
    }

    @UniJSMethod(uiThread = false)
    public boolean isStarted() {
        return GaodeLocManager.getInstance(mUniSDKInstance).isStarted();
    }

    @UniJSMethod
    public void enableBackgroundLocation(JSONObject options) {
        // Passes both the context and the raw options object to the manager, which interprets the
        // options.
        GaodeLocManager.getInstance(mUniSDKInstance).enableBackgroundLocation(mUniSDKInstance.getContext(),options);
    }

    @UniJSMethod
    public void disableBackgroundLocation(boolean ignoreService) {
        // The ignoreService flag is forwarded unchanged to the manager.
        GaodeLocManager.getInstance(mUniSDKInstance).disableBackgroundLocation(ignoreService);
    }


    @UniJSMethod(uiThread = false)
    public String getDeviceId() {
        return AMapLocationClient.getDeviceId(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public JSONObject getLastKnownLocation() {
       // Returns the manager's last known location to JS synchronously as a JSON object.
       return  GaodeLocManager.getInstance(mUniSDKInstance).getLastKnownLocation();
    }

    @UniJSMethod(uiThread = false)
    public String getVersion() {
       return GaodeLocManager.getInstance(mUniSDKInstance).getVersion();
    }

    /**
     * Same SDK key setter as AMapTrackModule.initWithKey.
     */
    @UniJSMethod
    public void setApiKey(String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
    }

    //纠偏
    @UniJSMethod
    public void setIntensity(int intensity) {
        AMapSmoothManager.getInstance().setIntensity(intensity);
    }

    @UniJSMethod
    public void setThreshhold(float threshhold) {
        AMapSmoothManager.getInstance().setThreshhold(threshhold);
    }

    @UniJSMethod
    public void setNoiseThreshhold(float noiseThreshhold) {
        AMapSmoothManager.getInstance().setNoiseThreshhold(noiseThreshhold);
    }

    /**
     * Takes a JSON array of points and synchronously returns the array produced by
     * AMapSmoothManager. The point format is defined there.
     */
    @UniJSMethod(uiThread = false)
    public JSONArray pathOptimize(JSONArray jsonArray) {
        return AMapSmoothManager.getInstance().pathOptimize(jsonArray);
    }


    /**
     * Returns, as a float, the distance AMapSmoothManager computes over the given points.
     */
    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONArray jsonArray) {
        return AMapSmoothManager.getInstance().calculateLineDistance(jsonArray);
    }


}
