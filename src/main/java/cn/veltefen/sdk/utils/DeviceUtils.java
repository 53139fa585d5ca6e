/*
 * Device identifiers for the ad event report. An identifier that the system withholds (no
 * permission, no such hardware) is answered as an empty string.
 */
package cn.veltefen.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Suppresses only the lint checks; at run time a missing permission still throws, and the try
 * blocks answer empty text for it.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceUtils {

    public static String getImei(Context context) {
        try {
            // A SecurityException or a null manager from telephony ends in the catch.
            return telephony(context).getImei();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Not wrapped in a try, so it answers whatever the secure setting holds; AdTest sets it to
        // check the report's androidId.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    // No null check here; each caller relies on its own catch.
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
