// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track;

/** Answers to starting and stopping a track and its gathering: status 0 on success. */
public interface OnTrackLifecycleListener {
    void onStartTrackCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);
}
