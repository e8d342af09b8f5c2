// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track.query.model;

public class AddTrackRequest extends TrackRequest {
    public AddTrackRequest(long serviceId, long terminalId) {
        super(serviceId, terminalId, 0, 0, Long.MAX_VALUE, null);
    }
}
