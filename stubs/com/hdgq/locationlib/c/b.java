// Stand-in for the freight platform's location SDK and its server (not to be had here).
package com.hdgq.locationlib.c;

import com.amap.api.location.AMapLocationClient;

/** The SDK's one instance; a_4 is its AMap location client. */
public class b {
    private static final b instance = new b();
    public AMapLocationClient a_4;

    public static b a() {
        return instance;
    }
}
