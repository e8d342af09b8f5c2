/*
 * Identifies the vendor system by comparing Build.MANUFACTURER, ignoring case, against maker
 * names; each is* method lists the names that count for it.
 */
package com.renvovik.plugin.watermark.http;

import android.os.Build;

/** 按厂商判断手机系统 */
class OSUtils {

    /**
     * True when any given name equals the manufacturer apart from case. Substrings do not count,
     * so a longer manufacturer string fails.
     */
    private static boolean maker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    static boolean isEmui() {
        return maker("HUAWEI", "HONOR");
    }

    static boolean isVivo() {
        return maker("vivo");
    }

    static boolean isOppo() {
        return maker("OPPO", "realme", "OnePlus");
    }

    static boolean isMiui() {
        return maker("Xiaomi");
    }

    static boolean isFlyme() {
        // Also true when the build display string contains flyme in any case, even when the
        // manufacturer name differs.
        return maker("Meizu") || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    static boolean is360() {
        return maker("360", "QIKU");
    }

    static boolean isSmartisan() {
        return maker("smartisan");
    }
}
