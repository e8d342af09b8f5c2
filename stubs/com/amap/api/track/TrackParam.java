// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track;

import com.amap.api.track.query.model.TrackRequest;

/** The terminal and track that startTrack gathers into. */
public class TrackParam extends TrackRequest {
    public TrackParam(long serviceId, long terminalId) {
        super(serviceId, terminalId, 0, 0, Long.MAX_VALUE, null);
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
