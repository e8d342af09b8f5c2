// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class QueryTerminalRequest extends TrackRequest {
    public QueryTerminalRequest(long serviceId, String name) {
        super(serviceId, 0, 0, 0, Long.MAX_VALUE, name);
    }
}
