// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track.query.model;

/** Answers to the requests, one method each. */
public interface OnTrackListener {
    void onCreateTerminalCallback(TrackResponse response);

    void onQueryTerminalCallback(TrackResponse response);

    void onAddTrackCallback(TrackResponse response);

    void onLatestPointCallback(TrackResponse response);

    void onHistoryTrackCallback(TrackResponse response);

    void onQueryTrackCallback(TrackResponse response);

    void onDistanceCallback(TrackResponse response);
}
