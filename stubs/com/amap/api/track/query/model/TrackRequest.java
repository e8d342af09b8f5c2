// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

/** What a request names: the service, terminal, track and time range (ms) it is about. */
public class TrackRequest {
    public final long serviceId;
    public final long terminalId;
    public long trackId;
    public final long startTime;
    public final long endTime;
    public final String name;

    public TrackRequest(long serviceId, long terminalId, long trackId, long startTime, long endTime, String name) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.trackId = trackId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
    }
}
