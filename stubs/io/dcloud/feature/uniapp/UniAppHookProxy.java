// Stand-in for the uni-app SDK (io.dcloud), which no registry serves: only what the plugins call.
package io.dcloud.feature.uniapp;

import android.app.Application;

/** App start hooks, called by the host for the registered hooks class. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
