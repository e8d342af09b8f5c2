// Stand-in for the uni-app SDK (served by no registry).
package io.dcloud.feature.uniapp.bridge;

/** Carries a result back to JavaScript; invokeAndKeepAlive leaves it usable again. */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
