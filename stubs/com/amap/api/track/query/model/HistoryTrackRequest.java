// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class HistoryTrackRequest extends TrackRequest {
    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int correction, int recoup, int gap, int order, int page, int pageSize, String accuracy) {
        super(serviceId, terminalId, 0, startTime, endTime, null);
    }
}
