// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class AddTerminalRequest extends TrackRequest {
    public AddTerminalRequest(String name, long serviceId) {
        super(serviceId, 0, 0, 0, Long.MAX_VALUE, name);
    }
}
