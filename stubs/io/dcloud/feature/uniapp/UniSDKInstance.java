// Stand-in for the uni-app SDK (served by no registry).
package io.dcloud.feature.uniapp;

import android.content.Context;

/** One uni-app page instance; modules reach Android through its context. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
