/*
 * Plugin contract: one init call taking the init response, the application and the census key.
 */
package cn.veltefen.sdk.plugin.interfaces;

import android.app.Application;

import cn.veltefen.sdk.entity.response.InitResponse;

public interface IVeltefenPlugin {
    void init(InitResponse initResponse, Application application, String censusKey);
}
