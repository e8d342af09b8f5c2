// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class LatestPointRequest extends TrackRequest {
    public LatestPointRequest(long serviceId, long terminalId, long trackId, int correction, String accuracy) {
        super(serviceId, terminalId, trackId, 0, Long.MAX_VALUE, null);
    }
}
