/*
 * Cleans a recorded track of JSON points with latitude and longitude in three passes: noise
 * removal, two-way Kalman smoothing, then Douglas-Peucker simplification. Every distance comes
 * from a flat projection in metres centred on a segment's start point, a close approximation over
 * the short spans between neighbouring points. The three tunables live on a shared singleton, so a
 * setter changes behaviour for every later caller. calculateLineDistance sums the AMap
 * straight-line distance between consecutive points of the path it is given.
 */
package com.velrotor.amaptrack.loc.smooth;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/** 轨迹纠偏: 去噪点, 卡尔曼滤波平滑, 再按阈值抽稀(Douglas-Peucker) */
public class AMapSmoothManager {
    /**
     * Mean Earth radius in metres, used by the planar projection.
     */
    private static final double EARTH_RADIUS = 6371000;
    private static AMapSmoothManager instance;
    /**
     * Ratio of measurement noise to process noise in the filter. Larger values smooth more, and 0
     * leaves the points unchanged.
     */
    private int intensity = 3;
    /**
     * Douglas-Peucker tolerance in metres: interior points within this distance of their chord are
     * dropped.
     */
    private float threshhold = 0.3f;
    private float noiseThreshhold = 10;

    public static synchronized AMapSmoothManager getInstance() {
        if (instance == null) {
            instance = new AMapSmoothManager();
        }
        return instance;
    }

    /** 平滑强度, 0 为不平滑 */
    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** 抽稀阈值(米) */
    public void setThreshhold(float threshhold) {
        this.threshhold = threshhold;
    }

    /** 噪点阈值(米): 偏离前后两点连线超过它的点被去掉 */
    public void setNoiseThreshhold(float noiseThreshhold) {
        this.noiseThreshhold = noiseThreshhold;
    }

    public JSONArray pathOptimize(JSONArray path) {
        // Noise is removed first so outliers do not pull the filtered line, and simplification
        // runs last, on the smoothed points.
        return simplify(kalman(removeNoise(path)));
    }

    public float calculateLineDistance(JSONArray path) {
        float distance = 0;
        // A path with fewer than two points sums to 0.
        for (int i = 1; i < path.size(); i++) {
            distance += CoordinateConverter.calculateLineDistance(point(path.getJSONObject(i - 1)), point(path.getJSONObject(i)));
        }
        return distance;
    }

    private JSONArray removeNoise(JSONArray path) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < path.size(); i++) {
            JSONObject current = path.getJSONObject(i);
            // The first and last points are always kept. Any other point is tested against the
            // last kept point, not its raw predecessor, so after a dropped point the next one is
            // still measured from a kept point.
            if (kept.isEmpty() || i == path.size() - 1 || !offPath(current, kept.getJSONObject(kept.size() - 1), path, i + 1)) {
                kept.add(current);
            }
        }
        return kept;
    }

    /** 偏离上一点到下一点的连线, 也偏离上一点到下下点的连线(下一点本身是噪点时) */
    private boolean offPath(JSONObject point, JSONObject previous, JSONArray path, int next) {
        // A point is dropped only when it is more than noiseThreshhold off both lines, to the next
        // point and, if there is one, to the point after it. With 10 m, a point 25 m off the first
        // line but 4 m off the second is kept.
        return distanceToLine(point, previous, path.getJSONObject(next)) > noiseThreshhold
                && (next + 1 == path.size() || distanceToLine(point, previous, path.getJSONObject(next + 1)) > noiseThreshhold);
    }

    /** 前向、后向各滤一遍取平均, 抵消滤波的滞后; 首尾点不动 */
    private JSONArray kalman(JSONArray path) {
        double[][] forward = filter(path, false);
        double[][] backward = filter(path, true);
        JSONArray smoothed = new JSONArray();
        for (int i = 0; i < path.size(); i++) {
            // The point's other keys are carried over; only interior points receive the averaged
            // coordinates.
            JSONObject point = new JSONObject(path.getJSONObject(i));
            if (i > 0 && i < path.size() - 1) {
                point.put("latitude", (forward[i][0] + backward[i][0]) / 2);
                point.put("longitude", (forward[i][1] + backward[i][1]) / 2);
            }
            smoothed.add(point);
        }
        return smoothed;
    }

    /** 经纬度各用一个一维卡尔曼滤波, 测量噪声与过程噪声之比为 intensity */
    private double[][] filter(JSONArray path, boolean reverse) {
        int size = path.size();
        double[][] estimates = new double[size][];
        // Variance starts at 0, so the first point is taken as it is.
        double variance = 0;
        for (int step = 0; step < size; step++) {
            int i = reverse ? size - 1 - step : step;
            JSONObject point = path.getJSONObject(i);
            double[] estimate = {point.getDoubleValue("latitude"), point.getDoubleValue("longitude")};
            if (step > 0) {
                // In reverse, the previous estimate belongs to the later point, which is already
                // filled because the walk starts from the end.
                double[] previous = estimates[reverse ? i + 1 : i - 1];
                // Each step adds process noise 1, and the gain is variance / (variance +
                // intensity). With intensity 3, step 1 has gain 0.25 and leaves variance 0.75;
                // step 2 has variance 1.75 and gain 1.75 / 4.75 ≈ 0.37. Intensity 0 gives gain 1,
                // so the measurement passes through unchanged.
                variance += 1;
                double gain = variance / (variance + intensity);
                estimate[0] = previous[0] + gain * (estimate[0] - previous[0]);
                estimate[1] = previous[1] + gain * (estimate[1] - previous[1]);
                variance *= 1 - gain;
            }
            estimates[i] = estimate;
        }
        return estimates;
    }

    private JSONArray simplify(JSONArray path) {
        // Two or fewer points have nothing to drop.
        if (path.size() < 3) {
            return path;
        }
        boolean[] keep = new boolean[path.size()];
        keep[0] = true;
        keep[path.size() - 1] = true;
        simplify(path, 0, path.size() - 1, keep);
        JSONArray simplified = new JSONArray();
        for (int i = 0; i < keep.length; i++) {
            if (keep[i]) {
                simplified.add(path.get(i));
            }
        }
        return simplified;
    }

    private void simplify(JSONArray path, int first, int last, boolean[] keep) {
        int farthest = -1;
        // max starts at the tolerance, so only a point farther than threshhold from the chord can
        // split the segment.
        double max = threshhold;
        for (int i = first + 1; i < last; i++) {
            double distance = distanceToLine(path.getJSONObject(i), path.getJSONObject(first), path.getJSONObject(last));
            if (distance > max) {
                max = distance;
                farthest = i;
            }
        }
        // farthest stays -1 when no point exceeds the tolerance. It cannot be 0, because the
        // search starts after first, so a value above 0 means a split point was found.
        if (farthest > 0) {
            keep[farthest] = true;
            // Both halves share the split point and recurse until every interior point lies within
            // the tolerance of its chord.
            simplify(path, first, farthest, keep);
            simplify(path, farthest, last, keep);
        }
    }

    /** 点 p 到线段 ab 的距离(米), 在 a 处的局部平面上计算 */
    private static double distanceToLine(JSONObject p, JSONObject a, JSONObject b) {
        double[] ab = offset(a, b);
        double[] ap = offset(a, p);
        double length = ab[0] * ab[0] + ab[1] * ab[1];
        // t is the projection of p onto ab, clamped to [0, 1], so past either end the distance is
        // to that endpoint. A zero-length ab measures straight to a.
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, (ap[0] * ab[0] + ap[1] * ab[1]) / length));
        return Math.hypot(ap[0] - t * ab[0], ap[1] - t * ab[1]);
    }

    private static double[] offset(JSONObject from, JSONObject to) {
        double lat = Math.toRadians(from.getDoubleValue("latitude"));
        // Returns the offset as [east, north] in metres, with the longitude difference scaled by
        // the cosine of from's latitude: 0.001° of longitude at 60° latitude is about 55.6 m.
        return new double[]{
                Math.toRadians(to.getDoubleValue("longitude") - from.getDoubleValue("longitude")) * Math.cos(lat) * EARTH_RADIUS,
                Math.toRadians(to.getDoubleValue("latitude") - from.getDoubleValue("latitude")) * EARTH_RADIUS};
    }

    private static DPoint point(JSONObject object) {
        return new DPoint(object.getDoubleValue("latitude"), object.getDoubleValue("longitude"));
    }
}
