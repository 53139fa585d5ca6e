/*
 * A plugin holder: init loads the plugin class by name and hands it the server's init response.
 */
package cn.veltefen.sdk.plugin;

import android.app.Application;

import cn.veltefen.sdk.entity.response.InitResponse;

public abstract class VeltefenBase {
    public abstract boolean init(InitResponse initResponse, String pluginClazz,
                                 Application application, String censusKey);
}
