/*
 * Plugin contract: one init call taking response, application and channel string.
 */
package cn.veltefen.sdk.plugin.interfaces;

import android.app.Application;

import cn.veltefen.sdk.entity.response.InitResponse;

public interface IVeltefenPlugin {
    void init(InitResponse channelRespone, Application application, String channel);
}
