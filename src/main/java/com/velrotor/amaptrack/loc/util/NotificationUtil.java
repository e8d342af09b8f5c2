/*
 * Builds the low-importance notification used for background location. It registers its channel,
 * fills the title and text from options or app defaults, sets the app icon, and makes a tap bring
 * the entry activity forward.
 */
package com.velrotor.amaptrack.loc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntryActivity;

/** 前台定位服务的通知, 点击回到应用入口页面 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "CHANNEL_ID_SERVICE_RUNNING";

    public static Notification buildNotification(Context context, JSONObject options) {
        // The channel is created on every call; the platform treats an existing id as an update,
        // so repeated builds do not add more channels.
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "app service", NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent(context, PandoraEntryActivity.class);
        // SINGLE_TOP together with CLEAR_TOP returns to an existing entry activity instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ApplicationInfo app = context.getApplicationInfo();
        // The title defaults to the app label and the text to a fixed running message; each is
        // replaced only when options contains that key.
        String title = options != null && options.containsKey("title") ? options.getString("title") : String.valueOf(app.loadLabel(context.getPackageManager()));
        String text = options != null && options.containsKey("text") ? options.getString("text") : "定位服务运行中";
        return new Notification.Builder(context.getApplicationContext(), CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(app.icon != 0 ? app.icon : android.R.drawable.ic_menu_mylocation)
                .setContentTitle(title)
                .setContentText(text)
                .build();
    }
}
