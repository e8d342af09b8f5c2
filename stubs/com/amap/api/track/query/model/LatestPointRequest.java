// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class LatestPointRequest extends TrackRequest {
    public LatestPointRequest(long serviceId, long terminalId, long trackId, int correction, String accuracy) {
        super(serviceId, terminalId, trackId, 0, Long.MAX_VALUE, null);
    }
}
