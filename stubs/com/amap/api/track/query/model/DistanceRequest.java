// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class DistanceRequest extends TrackRequest {
    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId, int correction, int recoup, int gap) {
        super(serviceId, terminalId, trackId, startTime, endTime, null);
    }
}
