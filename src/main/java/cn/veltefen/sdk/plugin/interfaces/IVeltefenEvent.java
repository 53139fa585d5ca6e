/*
 * Event plugin contract: events with their params, and the A/B config.
 */
package cn.veltefen.sdk.plugin.interfaces;

import java.util.Map;

import org.json.JSONObject;

public interface IVeltefenEvent extends IVeltefenPlugin {
    boolean sendEvent(String eventType, Map<String, String> params);

    void sendEvent(String eventType, JSONObject params);

    JSONObject getAbConfig();
}
