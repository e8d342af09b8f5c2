// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class DistanceRequest extends TrackRequest {
    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId, int correction, int recoup, int gap) {
        super(serviceId, terminalId, trackId, startTime, endTime, null);
    }
}
