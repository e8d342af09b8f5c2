// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class HistoryTrackRequest extends TrackRequest {
    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int correction, int recoup, int gap, int order, int page, int pageSize, String accuracy) {
        super(serviceId, terminalId, 0, startTime, endTime, null);
    }
}
