// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track;

/** Answers to starting and stopping a track and its gathering: status 0 on success. */
public interface OnTrackLifecycleListener {
    void onStartTrackCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);
}
