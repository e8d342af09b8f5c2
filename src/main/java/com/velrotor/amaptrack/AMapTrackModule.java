/*
 * Exposes location SDK setup and location permission helpers to uni-app JavaScript as module
 * methods. Privacy and key calls go straight to the AMap SDK static methods. Permission checks go
 * through the shared PermissionUtil singleton, which also receives the permission results this
 * module relays from the host. Checks that need an Activity only run when the instance context is
 * one. Otherwise the boolean queries return false and the callback-based checks never invoke their
 * callback.
 */
package com.velrotor.amaptrack;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.velrotor.amaptrack.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class AMapTrackModule extends UniModule {

    /**
     * Runs the base handling first, then passes each system permission result to the
     * PermissionUtil singleton.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //隐私合规
    @UniJSMethod
    public void setCollectInfoEnable(boolean enable) {
        AMapUtilCoreApi.setCollectInfoEnable(enable);
    }

    @UniJSMethod
    public  void initWithKey(String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
    }

    /**
     * The action string becomes an implicit Intent. If no activity handles it, the exception is
     * only printed and the JS caller gets no signal.
     */
    @UniJSMethod
    public void startActivity(String action) {
        Intent intent = new Intent(action);
        try {
            mUniSDKInstance.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With uiThread = false, the method returns its boolean synchronously to the JS caller.
     */
    @UniJSMethod(uiThread = false)
    public boolean locationServicesEnabled() {
        return PermissionUtil.getInstance().locationServicesEnabled(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void openLocationSetting() {
        PermissionUtil.getInstance().openLocationSetting(mUniSDKInstance.getContext());
    }
    @UniJSMethod(uiThread = false)
    public boolean grantedLocation() {
        // Permission queries need an Activity, so any other context type yields false rather than
        // an error.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            return PermissionUtil.getInstance().grantedLocation(activity);
        }
        return false;
    }

    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback) {
        // When the context is not an Activity nothing is requested, and jsCallback is never
        // invoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().checkLocationPermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String message) {
                    // The outcome reaches JS as an object {result: granted, msg: message}. A null
                    // callback simply drops it.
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
        // Same Activity requirement and {result, msg} callback shape as checkLocationPermission,
        // but for the always-on location permission.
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



    //更新隐私
    @UniJSMethod
    public void updatePrivacyShow(boolean isContains, boolean isShow) {
        // Forwards both flags unchanged to the location SDK, together with the current instance
        // context.
        AMapLocationClient.updatePrivacyShow(mUniSDKInstance.getContext(), isContains, isShow);
    }

    @UniJSMethod
    public void updatePrivacyAgree(boolean isAgree) {
        AMapLocationClient.updatePrivacyAgree(mUniSDKInstance.getContext(), isAgree);
    }

}
