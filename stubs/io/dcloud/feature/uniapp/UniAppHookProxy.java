// Stand-in for the uni-app SDK (served by no registry).
package io.dcloud.feature.uniapp;

import android.app.Application;

/** App start hooks, called by the host for the registered hooks class. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
