/*
 * Implements the event plugin on top of the AppLog and Tracking libraries. init sets up both and
 * then at once reports a registration and a login, keyed by Tracking's device id. Later events go
 * only to AppLog.
 */
package cn.veltefen.sdk.plugin.impl;

import android.app.Application;

import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.plugin.interfaces.IVeltefenEvent;
import cn.veltefen.sdk.utils.Logger;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.reyun.tracking.sdk.Tracking;

import java.util.Map;

import org.json.JSONObject;

public class GTEvent implements IVeltefenEvent {
    private String gtAppId;
    private String channel;

    @Override
    public void init(InitResponse initResponse, Application application, String censusKey) {
        gtAppId = initResponse.getGtAppId();
        channel = initResponse.getChannel();

        // AppLog gets the Veltefen singleton's application, while Tracking gets the application
        // passed in. Both use the channel from the init response.
        InitConfig config = new InitConfig(gtAppId, channel);
        config.setEnablePlay(true);
        AppLog.setEnableLog(true);
        AppLog.init(Veltefen.getInstance().getApplication(), config);
        Logger.d("开始初始化热云SDK");
        Tracking.initWithKeyAndChannelId(application, censusKey, channel);
        Logger.d("初始化热云SDK结束");

        Logger.d("开始上报热云注册");
        // Runs after Tracking is initialised, so getDeviceId is read from a set-up library. That
        // device id serves as the account id for both the registration and login reports.
        Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        Logger.d("上报热云注册结束");

        Logger.d("开始上报热云登录");
        Tracking.setLoginSuccessBusiness(Tracking.getDeviceId());
        Logger.d("上报热云登录结束");
    }

    /**
     * Copies each entry into a JSONObject, so {level=3} becomes {"level":"3"}. A null map, or any
     * exception while copying or sending, gives false instead of throwing.
     */
    @Override
    public boolean sendEvent(String eventType, Map<String, String> params) {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            AppLog.onEventV3(eventType, obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void sendEvent(String eventType, JSONObject params) {
        AppLog.onEventV3(eventType, params);
    }

    @Override
    public JSONObject getAbConfig() {
        return AppLog.getAbConfig();
    }

}
