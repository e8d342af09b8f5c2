// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

public class AddTerminalRequest extends TrackRequest {
    public AddTerminalRequest(String name, long serviceId) {
        super(serviceId, 0, 0, 0, Long.MAX_VALUE, name);
    }
}
