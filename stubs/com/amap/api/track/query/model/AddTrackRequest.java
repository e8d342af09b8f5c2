// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class AddTrackRequest extends TrackRequest {
    public AddTrackRequest(long serviceId, long terminalId) {
        super(serviceId, terminalId, 0, 0, Long.MAX_VALUE, null);
    }
}
