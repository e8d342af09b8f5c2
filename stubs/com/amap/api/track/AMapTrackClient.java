// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.TrackRequest;
import com.amap.api.track.query.model.TrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The client, with the service's terminals, tracks and gathered points kept in memory. */
public class AMapTrackClient {
    public static final int OK = 10000;
    public static final int ERROR = 20000;
    private static final Map<Long, Terminal> terminals = new LinkedHashMap<>();
    private static long lastId = 100;
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private final LocationManager locationManager;
    private final LocationListener gatherer = this::gather;
    private long gatherIntervalMs = 5000;
    private int packInterval = 30;
    private int cacheSize = 50;
    private int locationMode;
    private int protocolType;
    private long trackId;
    private TrackParam tracking;
    private OnCustomAttributeListener attributes;

    private static class Terminal {
        final long serviceId;
        final String name;
        final Map<Long, List<Map<String, Object>>> tracks = new LinkedHashMap<>();

        Terminal(long serviceId, String name) {
            this.serviceId = serviceId;
            this.name = name;
        }
    }

    public AMapTrackClient(Context context) {
        if (!privacyShown || !privacyAgreed) {
            throw new IllegalStateException("请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        locationManager = context.getSystemService(LocationManager.class);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static String getVersion() {
        return "1.4.2-stand-in";
    }

    /**
     * Only the gather interval has an effect here, as the minimum time between GPS updates; the
     * pack interval, cache size, location mode and protocol type are stored but never read by this
     * stub, whereas the real client uses the pack interval to batch its uploads.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherIntervalMs = gatherInterval * 1000L;
        this.packInterval = packInterval;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        this.attributes = listener;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Each callback in this stub runs inside the call, before it returns, and all state lives in
     * static memory of this process; the real client sends these requests to the cloud service and
     * answers only when the reply comes back, or with an error if it fails.
     */
    public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
        if (terminalNamed(request) != null) {
            listener.onCreateTerminalCallback(error("终端已存在: " + request.name));
            return;
        }
        terminals.put(++lastId, new Terminal(request.serviceId, request.name));
        listener.onCreateTerminalCallback(ok("tid", lastId, "name", request.name));
    }

    public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
        Long tid = terminalNamed(request);
        listener.onQueryTerminalCallback(tid == null ? error("终端不存在: " + request.name) : ok("tid", tid, "name", request.name));
    }

    public void addTrack(AddTrackRequest request, OnTrackListener listener) {
        Terminal terminal = terminal(request);
        if (terminal == null) {
            listener.onAddTrackCallback(error("终端不存在: " + request.terminalId));
            return;
        }
        terminal.tracks.put(++lastId, new ArrayList<>());
        listener.onAddTrackCallback(ok("trid", lastId));
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        List<Map<String, Object>> points = points(request);
        listener.onLatestPointCallback(points == null || points.isEmpty() ? error("没有轨迹点")
                : ok("point", points.get(points.size() - 1)));
    }

    /**
     * The correction, order and paging arguments are dropped in this stub, so one uncorrected list
     * sorted by time comes back, unlike the service, which pages its answer.
     */
    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        List<Map<String, Object>> points = points(request);
        listener.onHistoryTrackCallback(points == null ? error("终端不存在: " + request.terminalId)
                : ok("count", points.size(), "distance", distance(points), "points", points));
    }

    public void queryTerminalTrack(QueryTrackRequest request, OnTrackListener listener) {
        if (points(request) == null) {
            listener.onQueryTrackCallback(error("终端或轨迹不存在"));
            return;
        }
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (long trid : terminal(request).tracks.keySet()) {
            if (request.trackId == 0 || request.trackId == trid) {
                List<Map<String, Object>> points = points(new TrackRequest(request.serviceId, request.terminalId, trid, request.startTime, request.endTime, null));
                tracks.add(ok("trid", trid, "count", points.size(), "distance", distance(points), "points", points).getData());
            }
        }
        listener.onQueryTrackCallback(ok("count", tracks.size(), "tracks", tracks));
    }

    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        List<Map<String, Object>> points = points(request);
        listener.onDistanceCallback(points == null ? error("终端或轨迹不存在") : ok("distance", distance(points)));
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        param.trackId = param.trackId != 0 ? param.trackId : trackId;
        if (param.trackId == 0 || points(param) == null) {
            listener.onStartTrackCallback(ERROR, "终端或轨迹不存在");
            return;
        }
        tracking = param;
        trackId = param.trackId;
        listener.onStartTrackCallback(0, "轨迹服务已开启");
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        if (tracking == null) {
            listener.onStopTrackCallback(ERROR, "轨迹服务未开启");
            return;
        }
        locationManager.removeUpdates(gatherer);
        tracking = null;
        listener.onStopTrackCallback(0, "轨迹服务已停止");
    }

    @SuppressLint("MissingPermission")
    public void startGather(OnTrackLifecycleListener listener) {
        if (tracking == null) {
            listener.onStartGatherCallback(ERROR, "请先开启轨迹服务");
            return;
        }
        // Points gathered here are only added to the in-memory track and never uploaded, unlike
        // the real client, which sends them to the service.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherIntervalMs, 0, gatherer, Looper.getMainLooper());
        listener.onStartGatherCallback(0, "定位采集已开启");
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        locationManager.removeUpdates(gatherer);
        listener.onStopGatherCallback(0, "定位采集已停止");
    }

    private void gather(Location location) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("latitude", location.getLatitude());
        point.put("longitude", location.getLongitude());
        point.put("time", location.getTime());
        point.put("props", attributes == null ? null : new HashMap<>(attributes.onTrackAttributeCallback()));
        if (tracking != null) {
            terminal(tracking).tracks.get(tracking.trackId).add(point);
        }
    }

    private static Long terminalNamed(TrackRequest request) {
        for (Map.Entry<Long, Terminal> entry : terminals.entrySet()) {
            if (entry.getValue().serviceId == request.serviceId && entry.getValue().name.equals(request.name)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static Terminal terminal(TrackRequest request) {
        Terminal terminal = terminals.get(request.terminalId);
        return terminal != null && terminal.serviceId == request.serviceId ? terminal : null;
    }

    /** The track's points (all tracks for 0) in the time range; null if unknown. */
    private static List<Map<String, Object>> points(TrackRequest request) {
        Terminal terminal = terminal(request);
        if (terminal == null || request.trackId != 0 && !terminal.tracks.containsKey(request.trackId)) {
            return null;
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> track : terminal.tracks.entrySet()) {
            for (Map<String, Object> point : track.getValue()) {
                long time = (Long) point.get("time");
                if ((request.trackId == 0 || request.trackId == track.getKey()) && time >= request.startTime && time <= request.endTime) {
                    points.add(point);
                }
            }
        }
        points.sort((a, b) -> Long.compare((Long) a.get("time"), (Long) b.get("time")));
        return points;
    }

    private static float distance(List<Map<String, Object>> points) {
        float distance = 0;
        float[] result = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween((Double) points.get(i - 1).get("latitude"), (Double) points.get(i - 1).get("longitude"),
                    (Double) points.get(i).get("latitude"), (Double) points.get(i).get("longitude"), result);
            distance += result[0];
        }
        return distance;
    }

    private static TrackResponse ok(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new TrackResponse(OK, "OK", data);
    }

    private static TrackResponse error(String message) {
        return new TrackResponse(ERROR, message, null);
    }
}
