/*
 * Exposes the AMap track SDK to uni-app JavaScript as a module whose methods each forward to the
 * client and listener held by the GaodeTrackManager singleton. Setup goes through the manager:
 * init or initTrack, unInitTrack, custom attributes, and the JS result callback from
 * setOnTrackListener. Request methods build an SDK request from their arguments and pass the
 * manager singleton as the listener, so every asynchronous result arrives at that one object
 * rather than at a per-call callback. Setters and start/stop calls act on whatever client the
 * manager returns at call time.
 */
package com.velrotor.amaptrack.track;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTrackRequest;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class GaodeTrackModule extends UniModule {

    /**
     * Passes the privacy-disclosure flags to the track SDK statically with the instance context,
     * so it needs no initialised client.
     */
    @UniJSMethod
    public void updatePrivacyShow(boolean hasContains,boolean hasShow){
        AMapTrackClient.updatePrivacyShow(mUniSDKInstance.getContext(),hasContains,hasShow);
    }

    @UniJSMethod
    public void updatePrivacyAgree(boolean agree){
        AMapTrackClient.updatePrivacyAgree(mUniSDKInstance.getContext(),agree);
    }

    /**
     * Passes the instance context unchanged and a null config, whereas initTrack passes the
     * application context and the caller's config.
     */
    @UniJSMethod
    public void init(long serviceId){
        //初始化轨迹服务
        GaodeTrackManager.getInstance().initTrack(serviceId,mUniSDKInstance.getContext(), null);

    }

    /**
     * Uses the application context, which is not tied to the lifetime of the current page's
     * activity.
     */
    @UniJSMethod
    public void initTrack(long serviceId,JSONObject config){
        //初始化轨迹服务
        GaodeTrackManager.getInstance().initTrack(serviceId,mUniSDKInstance.getContext().getApplicationContext(),config);

    }

    @UniJSMethod
    public void unInitTrack(){
        GaodeTrackManager.getInstance().unInitTrack();
    }

    /**
     * The map goes to the manager unchanged; this module adds no keys and does no filtering.
     */
    @UniJSMethod
    public void setCustomAttribute(Map<String,String> attr){
        GaodeTrackManager.getInstance().setCustomAttribute(attr);
    }

    @UniJSMethod
    public void addTerminal(long serviceId,String name){
        // The constructor takes the name first and the service id second, the reverse of this
        // method's parameter order.
        AddTerminalRequest request = new AddTerminalRequest(name,serviceId);
        // No callback is taken here; the result reaches the manager singleton, which is registered
        // as the listener.
        getAMapTrackClient().addTerminal(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void addTrack(long serviceId,long terminalId){
        AddTrackRequest request = new AddTrackRequest(serviceId,terminalId);
        getAMapTrackClient().addTrack(request,GaodeTrackManager.getInstance());
    }

    /**
     * Runs off the UI thread so the id can be returned directly to JavaScript instead of through a
     * callback.
     */
    @UniJSMethod(uiThread = false)
    public long getTrackId(){
        return getAMapTrackClient().getTrackId();
    }

    @UniJSMethod(uiThread = false)
    public String getVersion(){
        return AMapTrackClient.getVersion();
    }

    @UniJSMethod
    public void queryDistance(long serviceId, long terminalId, long startTime, long endTime, long trackId, int correction, int recoup, int gap){
        // Arguments go to the constructor in the order received, so a JS caller must supply them
        // in exactly this order; several are ints, so a swap is not caught.
        DistanceRequest request = new DistanceRequest(serviceId,terminalId,startTime,endTime,trackId,correction,recoup,gap);
        getAMapTrackClient().queryDistance(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void queryHistoryTrack(long serviceId,long terminalId,long startTime,long endTime,int correction, int recoup, int gap, int order, int page, int pageSize,String accuracy){
        // Same positional pass-through as queryDistance, with paging (page, pageSize), order and
        // accuracy added after the filter ints.
        HistoryTrackRequest request = new HistoryTrackRequest(serviceId,terminalId,startTime,endTime,correction,recoup,gap,order,page,pageSize,accuracy);
        getAMapTrackClient().queryHistoryTrack(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void queryLatestPoint(long serviceId, long terminalId, long trackId, int correction, String accuracy){
        LatestPointRequest request = new LatestPointRequest(serviceId,terminalId,trackId,correction,accuracy);
        getAMapTrackClient().queryLatestPoint(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void queryTerminal(long serviceId,String name){
        QueryTerminalRequest request = new QueryTerminalRequest(serviceId,name);
        getAMapTrackClient().queryTerminal(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void queryTerminalTrack(long serviceId, long terminalId, long trackId, long startTime, long endTime, int correctionType, int aMapCorrectionType, int pageSize, int pageIndex, int gpsType, int skyFilter, int skyFilter2, int distanceFilter, int param){
        // All fourteen values are forwarded positionally; the JS argument order must match this
        // signature.
        QueryTrackRequest request = new QueryTrackRequest(serviceId,terminalId,trackId,startTime,endTime,correctionType,aMapCorrectionType,pageSize,pageIndex,gpsType,skyFilter,skyFilter2,distanceFilter,param);
        getAMapTrackClient().queryTerminalTrack(request,GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void setCacheSize(int cacheSize){
        // This and the following setters change settings on the client the manager returns, not on
        // a copy kept by this module.
        getAMapTrackClient().setCacheSize(cacheSize);
    }

    @UniJSMethod
    public void setInterval(int gatherInterval,int packInterval){
        getAMapTrackClient().setInterval(gatherInterval, packInterval);
    }

    @UniJSMethod
    public void setLocationMode(int locationMode){
        getAMapTrackClient().setLocationMode(locationMode);
    }

    @UniJSMethod
    public void setOnTrackListener(UniJSCallback callback){
        // The JS callback is stored by the manager, which also serves as the listener for every
        // request in this class.
        GaodeTrackManager.getInstance().setOnTrackListener(callback);
    }

    @UniJSMethod
    public void setProtocolType(int protocolType){
        getAMapTrackClient().setProtocolType(protocolType);
    }

    @UniJSMethod
    public void setTrackId(long trackId){
        getAMapTrackClient().setTrackId(trackId);
    }

    @UniJSMethod
    public void startGather(){
        getAMapTrackClient().startGather(GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void startTrack(long serviceId, long terminalId, long trackId){
        // The track id is set after construction because the TrackParam constructor shown here
        // takes only the service and terminal ids.
        TrackParam param = new TrackParam(serviceId,terminalId);
        param.setTrackId(trackId);
        getAMapTrackClient().startTrack(param, GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void stopGather(){
        getAMapTrackClient().stopGather(GaodeTrackManager.getInstance());
    }

    @UniJSMethod
    public void stopTrack(long serviceId, long terminalId, long trackId){
        // Built the same way as in startTrack so the stop request names the same service, terminal
        // and track.
        TrackParam param = new TrackParam(serviceId,terminalId);
        param.setTrackId(trackId);
        getAMapTrackClient().stopTrack(param, GaodeTrackManager.getInstance());
    }

    /**
     * Fetched from the manager on every call rather than kept in a field, so each call sees the
     * client the manager holds at that moment.
     */
    private AMapTrackClient getAMapTrackClient() {
        return GaodeTrackManager.getInstance().getMapTrackClient();
    }


    /**
     * Builds a foreground-style notification: registers a low-importance channel, then sets the
     * app's icon and label as the title and a fixed running message as the text.
     */
    private Notification createNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ONE_ID = "CHANNEL_ID_SERVICE_RUNNING";
        String CHANNEL_ONE_NAME = "app service";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        // Registering the channel before building is required because the builder refers to it by
        // id.
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ONE_ID);
        //利用PendingIntent来包装我们的intent对象,使其延迟跳转
        Intent intent = new Intent(context, PandoraEntryActivity.class); //点击通知后跳转到应用入口页面
        // SINGLE_TOP with CLEAR_TOP reuses an existing entry activity and removes any activities
        // above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Defaults kept if the package lookup fails: icon 0 and a generic app name.
        int appIcon = 0;
        String appName = "应用";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appIcon = packageInfo.applicationInfo.icon;//获取应用的icon
            int labelRid = packageInfo.applicationInfo.labelRes;//获取应用的名称id
            appName = context.getResources().getString(labelRid);//用id获取应用的名称
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 0 and flags 0 are used, so every call produces the same pending intent for
        // this entry activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(appIcon)
                .setContentTitle(appName)
                .setContentText("猎鹰sdk运行中");
        return builder.build();
    }

}
