/*
 * The class names of the event and ad plugins, from the manifest's meta-data.
 */
package cn.veltefen.sdk;

import android.app.Application;
import android.os.Bundle;

public class PluginParams {
    private String event;
    private String ad;

    /**
     * Returns null when the manifest lacks VELTEFEN_EVENT_PLUGIN or VELTEFEN_AD_PLUGIN.
     */
    public static PluginParams create(Application application) {
        Bundle metaData = SDKParams.metaData(application);
        if (metaData == null || metaData.getString("VELTEFEN_EVENT_PLUGIN") == null
                || metaData.getString("VELTEFEN_AD_PLUGIN") == null) {
            return null;
        }
        PluginParams params = new PluginParams();
        params.event = metaData.getString("VELTEFEN_EVENT_PLUGIN");
        params.ad = metaData.getString("VELTEFEN_AD_PLUGIN");
        return params;
    }

    public String getEvent() {
        return event;
    }

    public String getAd() {
        return ad;
    }

    @Override
    public String toString() {
        return "PluginParams{event=" + event + ", ad=" + ad + "}";
    }
}
