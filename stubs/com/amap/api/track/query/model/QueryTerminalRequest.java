// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class QueryTerminalRequest extends TrackRequest {
    public QueryTerminalRequest(long serviceId, String name) {
        super(serviceId, 0, 0, 0, Long.MAX_VALUE, name);
    }
}
