/*
 * Stand-in for the AppLog analytics library (not to be had here): init and each event are logged
 * under the tag "AppLog"; the A/B config is the one that its backend would hand out, set with
 * setAbConfig.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static boolean enableLog;
    private static JSONObject abConfig = new JSONObject();

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        log("init appId=" + config.appId + " channel=" + config.channel + " play=" + config.enablePlay);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    public static JSONObject getAbConfig() {
        return abConfig;
    }

    /** The backend's side: the A/B config that getAbConfig answers from now on. */
    public static void setAbConfig(JSONObject config) {
        abConfig = config;
    }

    private static void log(String msg) {
        if (enableLog) {
            Log.i("AppLog", msg);
        }
    }
}
