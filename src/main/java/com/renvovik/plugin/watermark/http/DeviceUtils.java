/*
 * Reads Android Build properties (OS release, codename, SDK level, model, manufacturer) and builds
 * a device identifier string. getIMEI prefers DeviceIdUtil's ID, otherwise deriving one from Build
 * field lengths and the ROM label from getPhoneBrandAndStyle.
 */
package com.renvovik.plugin.watermark.http;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

class DeviceUtils {
    DeviceUtils() {
    }

    public static String getStringDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.VERSION.CODENAME;
    }

    public static int getDeviceSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static String getIMEI(Context context) {
        // The fallback below runs only when DeviceIdUtil returns an empty ID.
        if (DeviceIdUtil.getDeviceId(context).length() > 0) {
            return DeviceIdUtil.getDeviceId(context);
        }
        // No device ID available: derive a pseudo ID from build properties
        String m_szDevIDShort = "" + 35 + Build.BOARD.length() % 10 + getPhoneBrandAndStyle().length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Each term above is one digit, so the short ID is always 9 characters ("35" plus seven
        // digits) and this string is always "9".
        String m_szDevIDShort1 = "" + m_szDevIDShort.length() % 10;
        try {
            // The 32-character hex ID comes from the two strings' hash codes, so the same build
            // properties give the same result.
            String m_szLongID = new UUID(m_szDevIDShort.hashCode(), m_szDevIDShort1.hashCode()).toString().replace("-", "");
            try {
                String hashedId = DeviceIdUtil.bytesToHex(DeviceIdUtil.getHashByString(m_szLongID));
                // Falls back to the unhashed ID when hashing yields nothing.
                if (hashedId == null || hashedId.length() <= 0) {
                    hashedId = m_szLongID;
                }
                return hashedId;
            } catch (Exception e) {
                e.printStackTrace();
                return m_szLongID;
            }
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString().replace("-", "");
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrandAndStyle() {
        // Each matching check overwrites the label, so if several match the last wins; with none
        // it stays "unknow".
        String phoneManufacturer = "unknow";
        if (OSUtils.isEmui()) {
            phoneManufacturer = "EMUI";
        }

        if (OSUtils.isVivo()) {
            phoneManufacturer = "FuntouchOS";
        }

        if (OSUtils.isOppo()) {
            phoneManufacturer = "ColorOs";
        }

        if (OSUtils.isMiui()) {
            phoneManufacturer = "MIUI";
        }

        if (OSUtils.isFlyme()) {
            phoneManufacturer = "Flyme";
        }

        if (OSUtils.is360()) {
            phoneManufacturer = "360";
        }

        if (OSUtils.isSmartisan()) {
            phoneManufacturer = "Smartisan";
        }

        // Spaces in the model become underscores, keeping the parts underscore-separated.
        return phoneManufacturer + "_" + Build.BRAND + "_" + Build.MODEL.replace(" ", "_");
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }
}
