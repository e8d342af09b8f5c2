// Stand-in for the AMap track SDK ("Falcon") and its cloud service, which no registry serves: only what the plugin calls.
package com.amap.api.track;

import java.util.Map;

/** Asked at each gathered point for the attributes to store with it. */
public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();
}
