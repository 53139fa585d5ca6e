/*
 * Stand-in for the Tracking attribution library (not to be had here): init, registration and
 * login are logged under the tag "Tracking"; the device id is made once per process.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String deviceId = UUID.randomUUID().toString();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
        Log.i("Tracking", "init appKey=" + appKey + " channel=" + channel);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i("Tracking", "register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i("Tracking", "login " + accountId);
    }
}
