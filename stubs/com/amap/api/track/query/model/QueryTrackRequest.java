// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class QueryTrackRequest extends TrackRequest {
    public QueryTrackRequest(long serviceId, long terminalId, long trackId, long startTime, long endTime, int correctionType, int aMapCorrectionType, int pageSize, int pageIndex, int gpsType, int skyFilter, int skyFilter2, int distanceFilter, int param) {
        super(serviceId, terminalId, trackId, startTime, endTime, null);
    }
}
