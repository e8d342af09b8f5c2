/*
 * Opens the manufacturer's auto-start settings screen. It takes the component string from the
 * caller's options first, then from a built-in table keyed by the lower-case manufacturer. The
 * string is parsed as package/class and launched through AppCheckerUtil. When there is no entry,
 * or the launch fails with one of the caught errors, it calls AppCheckerUtil.goSelfSetting
 * instead.
 */
package com.velrotor.amaptrack.loc.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** 打开各厂商的自启动管理页; 未知厂商或打不开时打开应用详情页 */
public class AppStartupUtil {
    private static final Map<String, String> AUTO_START = new HashMap<>();

    static {
        // Values use the package/class form that ComponentName.unflattenFromString reads; a class
        // name starting with a dot is relative to the package.
        AUTO_START.put("xiaomi", "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
        AUTO_START.put("huawei", "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        AUTO_START.put("honor", "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        AUTO_START.put("oppo", "com.coloros.safecenter/.startupapp.StartupAppListActivity");
        AUTO_START.put("vivo", "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity");
        AUTO_START.put("meizu", "com.meizu.safe/.permission.SmartBGActivity");
        AUTO_START.put("samsung", "com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity");
    }

    /** @param options 可按厂商名(小写)给出要打开的页面, 如 {"xiaomi": "包名/类名"}, 优先于内置的页面 */
    public static void openAutoStartSetting(Context context, JSONObject options) {
        String maker = Build.MANUFACTURER.toLowerCase();
        // An options entry for this manufacturer wins even when its value is null, which sends the
        // call straight to the fallback.
        String component = options != null && options.containsKey(maker) ? options.getString(maker) : AUTO_START.get(maker);
        if (component != null) {
            try {
                AppCheckerUtil.start(context, new Intent().setComponent(ComponentName.unflattenFromString(component)));
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
        AppCheckerUtil.goSelfSetting(context);
    }
}
