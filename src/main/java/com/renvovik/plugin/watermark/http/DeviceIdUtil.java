/*
 * Derives a device identifier by hashing the secure ANDROID_ID setting with SHA-1 and writing the
 * 20-byte digest as 40 uppercase hex characters.
 */
package com.renvovik.plugin.watermark.http;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DeviceIdUtil {

    /** ANDROID_ID 的 SHA-1 摘要, 取不到时为空字符串 */
    static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty id returns the empty string without hashing.
        return androidId == null || androidId.isEmpty() ? "" : bytesToHex(getHashByString(androidId));
    }

    static byte[] getHashByString(String data) {
        try {
            return MessageDigest.getInstance("SHA1").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // If SHA1 is unavailable, the empty array makes bytesToHex return an empty string.
            return new byte[0];
        }
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02X pads each byte to two uppercase digits, and negative bytes print as their
            // unsigned value, so -1 gives FF.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
