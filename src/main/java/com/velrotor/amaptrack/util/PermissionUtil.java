package com.velrotor.amaptrack.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 定位权限与定位服务; 申请结果由模块的 onRequestPermissionsResult 转回来 */
public class PermissionUtil {
    private static final int REQUEST_LOCATION = 2001;
    private static final int REQUEST_ALWAYS_LOCATION = 2002;
    private static PermissionUtil instance;
    /**
     * Keyed by request code. A second request of the same kind before the answer replaces the
     * first listener, which is then never called.
     */
    private final Map<Integer, OnPermissionListener> pending = new HashMap<>();

    public interface OnPermissionListener {
        void onCompleted(boolean granted, String message);
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public boolean locationServicesEnabled(Context context) {
        // LocationManager.isLocationEnabled exists only from API 28.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }

    public void openLocationSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean grantedLocation(Activity activity) {
        // Either fine or coarse counts as granted.
        return granted(activity, Manifest.permission.ACCESS_FINE_LOCATION) || granted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void checkLocationPermission(Activity activity, OnPermissionListener listener) {
        if (grantedLocation(activity)) {
            listener.onCompleted(true, "已授权定位权限");
            return;
        }
        // Asks for both, so that the user may grant only approximate location.
        request(activity, REQUEST_LOCATION, listener, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean grantedAlwaysLocation(Activity activity) {
        return granted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public void checkAlwaysLocationPermission(Activity activity, OnPermissionListener listener) {
        if (grantedAlwaysLocation(activity)) {
            listener.onCompleted(true, "已授权后台定位权限");
        } else if (!grantedLocation(activity)) {
            // Android 11 起须先有前台定位权限, 才能申请后台定位
            listener.onCompleted(false, "请先授权定位权限");
        } else {
            request(activity, REQUEST_ALWAYS_LOCATION, listener, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removed on arrival, so each listener is answered at most once. Codes this class did not
        // issue are ignored.
        OnPermissionListener listener = pending.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> names = Arrays.asList(permissions);
        boolean fine = false;
        boolean coarse = false;
        boolean background = false;
        // Results are matched to names by index. An interrupted request gives empty arrays, which
        // reads as denied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                fine |= names.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION);
                coarse |= names.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION);
                background |= names.get(i).equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        if (requestCode == REQUEST_ALWAYS_LOCATION) {
            listener.onCompleted(background, background ? "已授权后台定位权限" : "后台定位权限被拒绝");
        } else {
            // When both are granted, the message reports precise location.
            listener.onCompleted(fine || coarse, fine ? "已授权精确定位权限" : coarse ? "仅授权大致定位权限" : "定位权限被拒绝");
        }
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void request(Activity activity, int requestCode, OnPermissionListener listener, String... permissions) {
        pending.put(requestCode, listener);
        // Stored before asking, because the answer arrives later through
        // onRequestPermissionsResult.
        activity.requestPermissions(permissions, requestCode);
    }
}
