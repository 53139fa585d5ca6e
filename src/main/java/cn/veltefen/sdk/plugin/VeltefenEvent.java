/*
 * Routes analytics events and A/B config lookups to an IVeltefenEvent implementation that is loaded
 * by class name at init and kept in a singleton. Before a successful init, every call does
 * nothing.
 */
package cn.veltefen.sdk.plugin;

import android.app.Application;

import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.plugin.interfaces.IVeltefenEvent;

import java.util.Map;

import org.json.JSONObject;

public class VeltefenEvent extends VeltefenBase {

    private static final VeltefenEvent instance = new VeltefenEvent();

    private IVeltefenEvent event;

    public static VeltefenEvent getInstance() {
        return instance;
    }

    /**
     * Returns false if reflection or the cast fails, while errors from the plugin's own init
     * propagate to the caller.
     */
    @Override
    public boolean init(InitResponse initResponse, String pluginClazz, Application application, String censusKey) {
        try {
            event = (IVeltefenEvent) Class.forName(pluginClazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        event.init(initResponse, application, censusKey);
        return true;
    }

    public boolean sendEvent(String eventType, Map<String, String> params) {
        if (event != null) {
            return event.sendEvent(eventType, params);
        }
        return false;
    }

    /**
     * Unlike the Map overload, this returns no result, so a missing plugin drops the event
     * silently.
     */
    public void sendEvent(String eventType, JSONObject params) {
        if (event != null) {
            event.sendEvent(eventType, params);
        }
    }

    /**
     * Returns null when no plugin has been loaded.
     */
    public JSONObject getAbconfig(){
        if (event != null){
            return event.getAbConfig();
        }
        return null;
    }
}
