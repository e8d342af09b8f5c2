// Stand-in for the freight platform's location SDK and its server (not to be had here).
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.hdgq.locationlib.c.b;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Signs in and keeps each shipping note's state (running, paused, stopped) as the platform would. */
public class LocationOpenApi {
    private static final long REPORT_INTERVAL_MS = 60000;
    private static final Map<String, String> states = new HashMap<>();
    private static Application application;
    private static boolean authorised;

    public static void init(Application app) {
        application = app;
        makeClient();
    }

    /** Made once privacy consent is given: at init, else at auth. */
    private static void makeClient() {
        try {
            b.a().a_4 = b.a().a_4 != null ? b.a().a_4 : new AMapLocationClient(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty keys and token are accepted without asking the platform, and duration is
     * ignored; the real SDK checks them with the platform's server.
     */
    public static void auth(Context context, String accessKey, String secretKey, String accessToken, String duration, OnResultListener listener) {
        if (refused(accessKey, secretKey, accessToken, listener, false)) {
            return;
        }
        authorised = true;
        makeClient();
        listener.onSuccess(Arrays.asList());
    }

    public static void start(Context context, String accessKey, String secretKey, String accessToken, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!refused(accessKey, secretKey, accessToken, listener, true)) {
            for (ShippingNoteInfo note : notes) {
                note.interval = REPORT_INTERVAL_MS;
            }
            move(notes, null, "running", listener);
        }
    }

    /**
     * Only checks that every note is running; no location is gathered or sent, unlike the real
     * send, which reports to the platform.
     */
    public static void send(Context context, String accessKey, String secretKey, String accessToken, ShippingNoteInfo[] notes, OnSendResultListener listener) {
        if (!authorised || notes == null) {
            listener.onFailure("100002", "未认证或运单为空", notes == null ? null : Arrays.asList(notes));
            return;
        }
        for (ShippingNoteInfo note : notes) {
            if (!"running".equals(states.get(key(note)))) {
                listener.onFailure("100003", "运单未在运输中: " + note.shippingNoteNumber, Arrays.asList(notes));
                return;
            }
        }
        listener.onSuccess(Arrays.asList(notes));
    }

    public static void pause(Context context, String accessKey, String secretKey, String accessToken, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!refused(accessKey, secretKey, accessToken, listener, true)) {
            move(notes, "running", "paused", listener);
        }
    }

    public static void restart(Context context, String accessKey, String secretKey, String accessToken, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!refused(accessKey, secretKey, accessToken, listener, true)) {
            move(notes, "paused", "running", listener);
        }
    }

    public static void stop(Context context, String accessKey, String secretKey, String accessToken, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!refused(accessKey, secretKey, accessToken, listener, true)) {
            move(notes, "running|paused", "stopped", listener);
        }
    }

    private static boolean refused(String accessKey, String secretKey, String accessToken, OnResultListener listener, boolean needsAuth) {
        if (application == null) {
            listener.onFailure("100001", "SDK 未初始化");
        } else if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(accessToken) || needsAuth && !authorised) {
            listener.onFailure("100002", "未认证或认证信息为空");
        } else {
            return false;
        }
        return true;
    }

    /** Moves every note from a state matching from (null: any) to to, or none of them. */
    private static void move(ShippingNoteInfo[] notes, String from, String to, OnResultListener listener) {
        List<ShippingNoteInfo> list = Arrays.asList(notes == null ? new ShippingNoteInfo[0] : notes);
        for (ShippingNoteInfo note : list) {
            if (from != null && !String.valueOf(states.get(key(note))).matches(from)) {
                listener.onFailure("100003", "运单状态不允许此操作: " + note.shippingNoteNumber);
                return;
            }
        }
        for (ShippingNoteInfo note : list) {
            states.put(key(note), to);
        }
        listener.onSuccess(list);
    }

    private static String key(ShippingNoteInfo note) {
        return note.shippingNoteNumber + "/" + note.serialNumber;
    }
}
