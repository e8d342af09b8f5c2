// Stand-in for the AMap track SDK and its cloud service (served by no registry).
package com.amap.api.track;

import java.util.Map;

/** Asked at each gathered point for the attributes to store with it. */
public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();
}
