/*
 * Immutable result holding a response code and an is_enabled value, both plain ints set once in
 * the constructor.
 */
package com.renvovik.plugin.watermark.http;

/** 插件使用权限的查询结果 */
public class Plugin {
    private final int code;
    private final int is_enabled;

    public Plugin(int code, int is_enabled) {
        this.code = code;
        this.is_enabled = is_enabled;
    }

    public int getCode() {
        return code;
    }

    public int getIs_enabled() {
        return is_enabled;
    }
}
