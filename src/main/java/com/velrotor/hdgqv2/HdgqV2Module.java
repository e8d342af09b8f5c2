/*
 * Uni-app module for location setup and device checks, with its context always taken from the
 * current uni-app instance. It sets AMap location privacy flags and the API key, and wraps
 * PermissionUtil and AppCheckerUtil for permission, notification, battery-optimisation and
 * auto-start checks. It also forwards the shipping-location calls to HdgqV2Manager. Activity
 * resume events go to AppCheckerUtil and permission results go to PermissionUtil. Methods that
 * need an Activity return false, or never invoke their callback, when the context is not one.
 */
package com.velrotor.hdgqv2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.velrotor.amaptrack.loc.util.AppCheckerUtil;
import com.velrotor.amaptrack.loc.util.AppStartupUtil;
import com.velrotor.amaptrack.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class HdgqV2Module extends UniModule {


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Each resume is reported to AppCheckerUtil with the instance context.
        AppCheckerUtil.getInstance().onResume(mUniSDKInstance.getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so that PermissionUtil receives the outcome of requests
        // it made.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    @UniJSMethod
    public void setCollectInfoEnable(boolean value){
        AMapUtilCoreApi.setCollectInfoEnable(value);
    }
    @UniJSMethod
    public void initWithKey(String apiKey){
        AMapLocationClient.setApiKey(apiKey);

    }

    @UniJSMethod
    public void startActivity(String action){
        // Builds an implicit intent from the action string alone, with no data or extras.
        Intent intent = new Intent(action);
        try {
            mUniSDKInstance.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the action, the exception is only logged and JavaScript
            // receives no signal.
            e.printStackTrace();
        }
    }

    @UniJSMethod
    public void updatePrivacyShow(boolean hasContains,boolean hasShow){
        AMapLocationClient.updatePrivacyShow(mUniSDKInstance.getContext(),hasContains,hasShow);
    }

    @UniJSMethod
    public void updatePrivacyAgree(boolean agree){
        AMapLocationClient.updatePrivacyAgree(mUniSDKInstance.getContext(),agree);
    }

    @UniJSMethod(uiThread = false)
    public boolean locationServicesEnabled(){
        return PermissionUtil.getInstance().locationServicesEnabled(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void openLocationSetting(){
        PermissionUtil.getInstance().openLocationSetting(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public boolean grantedLocation(){
        // Returns false when the context is not an Activity, even if permission is actually
        // granted.
        if(mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)mUniSDKInstance.getContext();
            return PermissionUtil.getInstance().grantedLocation(activity);
        }else{
            return false;
        }

    }

    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback){
        // When the context is not an Activity, nothing happens and jsCallback is never invoked.
        if(mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)mUniSDKInstance.getContext();
            PermissionUtil.getInstance().checkLocationPermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if(jsCallback != null){
                        JSONObject data = new JSONObject();
                        data.put("result",result);
                        data.put("msg",msg);
                        // Result is sent as {result, msg}, with the flag and message from
                        // PermissionUtil.
                        jsCallback.invoke(data);
                    }
                }
            });
        }
    }
    @UniJSMethod(uiThread = false)
    public boolean grantedAlwaysLocation(){
        if(mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)mUniSDKInstance.getContext();
            return PermissionUtil.getInstance().grantedAlwaysLocation(activity);
        }else{
            return false;
        }

    }

    @UniJSMethod
    public void checkAlwaysLocationPermission(UniJSCallback jsCallback){
        // Same rule as checkLocationPermission: with a non-Activity context, the callback is never
        // called.
        if(mUniSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity)mUniSDKInstance.getContext();
            PermissionUtil.getInstance().checkAlwaysLocationPermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if(jsCallback != null){
                        JSONObject data = new JSONObject();
                        data.put("result",result);
                        data.put("msg",msg);
                        jsCallback.invoke(data);
                    }
                }
            });
        }
    }
    @UniJSMethod(uiThread = false)
    public boolean areNotificationsEnabled(){
        return AppCheckerUtil.areNotificationsEnabled(mUniSDKInstance.getContext());
    }
    @UniJSMethod
    public void openNotifySetting(){
        AppCheckerUtil.goNotifySetting(mUniSDKInstance.getContext());
    }
    @UniJSMethod
    public void checkNotificationsEnabled(UniJSCallback jsCallback){
        AppCheckerUtil.getInstance().checkNotificationsEnabled(mUniSDKInstance.getContext(), new AppCheckerUtil.OnResultListener() {
            @Override
            public void onResult(boolean value) {
                if(jsCallback != null){
                    // Unlike the permission checks, the callback receives the bare boolean rather
                    // than an object.
                    jsCallback.invoke(value);

                }
            }
        });
    }
    @UniJSMethod(uiThread = false)
    public boolean isIgnoringBatteryOptimizations(){
        return AppCheckerUtil.isIgnoringBatteryOptimizations(mUniSDKInstance.getContext());
    }
    @UniJSMethod
    public void requestIgnoreBatteryOptimizations(){
        AppCheckerUtil.requestIgnoreBatteryOptimizations(mUniSDKInstance.getContext());
    }
    @UniJSMethod
    public void checkIgnoringBatteryOptimizations(UniJSCallback jsCallback){
        AppCheckerUtil.getInstance().checkIgnoringBatteryOptimizations(mUniSDKInstance.getContext(), new AppCheckerUtil.OnResultListener() {
            @Override
            public void onResult(boolean value) {
                if(jsCallback != null){
                    // Also delivers a bare boolean, matching checkNotificationsEnabled.
                    jsCallback.invoke(value);

                }
            }
        });
    }
    @UniJSMethod
    public void openSetting(){
        AppCheckerUtil.goSelfSetting(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void openAutoStartSetting(JSONObject data){
        // The JSON object is passed through to AppStartupUtil without being read here.
        AppStartupUtil.openAutoStartSetting(mUniSDKInstance.getContext(),data);
    }

    @UniJSMethod
    public void auth(String appKey,String secretKey,String token,String version,UniJSCallback callback){
        // The fourth argument, named version here, is passed as the manager's duration parameter.
        HdgqV2Manager.getInstance().auth(mUniSDKInstance.getContext(),appKey,secretKey,token,version,callback);
    }

    @UniJSMethod
    public void start(String appKey,String secretKey,String token,JSONArray list,UniJSCallback callback){
        HdgqV2Manager.getInstance().start(mUniSDKInstance.getContext(),appKey,secretKey,token,list,callback);
    }

    @UniJSMethod
    public void send(String appKey,String secretKey,String token,JSONArray list,UniJSCallback callback){
        // Failures from send include the affected shipping notes, unlike the other calls.
        HdgqV2Manager.getInstance().send(mUniSDKInstance.getContext(),appKey,secretKey,token,list,callback);
    }

    @UniJSMethod
    public void pause(String appKey,String secretKey,String token,JSONArray list,UniJSCallback callback){
        HdgqV2Manager.getInstance().pause(mUniSDKInstance.getContext(),appKey,secretKey,token,list,callback);
    }

    @UniJSMethod
    public void restart(String appKey,String secretKey,String token,JSONArray list,UniJSCallback callback){
        HdgqV2Manager.getInstance().restart(mUniSDKInstance.getContext(),appKey,secretKey,token,list,callback);
    }

    @UniJSMethod
    public void stop(String appKey,String secretKey,String token,JSONArray list,UniJSCallback callback){
        HdgqV2Manager.getInstance().stop(mUniSDKInstance.getContext(),appKey,secretKey,token,list,callback);
    }

    @UniJSMethod
    public void enableBackgroundLocation(JSONObject data){
        // Has no effect when the manager finds no location client.
        HdgqV2Manager.getInstance().enableBackgroundLocation(mUniSDKInstance.getContext(),data);
    }

    @UniJSMethod
    public void disableBackgroundLocation(boolean kill){
        // The kill flag is passed straight to the location client.
        HdgqV2Manager.getInstance().disableBackgroundLocation(kill);
    }
}
