/*
 * Forwards ad display calls to an IVeltefenAd implementation that is chosen by class name at init
 * and kept in a shared singleton. Until init succeeds, every call does nothing, and the methods
 * that return a PlayResult answer with code -1.
 */
package cn.veltefen.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.entity.PlayResult;
import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.plugin.interfaces.IVeltefenAd;

public class VeltefenAd extends VeltefenBase {

    private static final VeltefenAd instance = new VeltefenAd();

    private IVeltefenAd ad;

    public static VeltefenAd getInstance() {
        return instance;
    }

    /**
     * The plugin class needs a public no-arg constructor and must implement IVeltefenAd. If loading
     * or the cast fails, this returns false and leaves ad as it was. Exceptions thrown by the
     * plugin's own init are not caught here.
     */
    @Override
    public boolean init(InitResponse initResponse, String pluginClazz, Application application, String censusKey) {
        try {
            ad = (IVeltefenAd) Class.forName(pluginClazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        ad.init(initResponse,application, censusKey);
        return true;
    }

    public PlayResult showRewardAd(String adId, Activity activity) {
        Log.d("VeltefenAd","观看的广告id为："+adId);

        if (ad != null) {
            return ad.showRewardAd(adId, activity);
        }
        return PlayResult.create(-1);
    }

    public PlayResult showFullAd(String adId, Activity activity) {
        Log.d("VeltefenAd","观看的广告id为："+adId);
        if (ad != null) {
            return ad.showFullAd(adId, activity);
        }
        return PlayResult.create(-1);
    }

    public void showAd(String adcode, Activity activity) {
        if (ad != null) {
            ad.showAd(adcode, activity);
        }
    }

    public void showFullScreenVideoAd(String adcode, Activity activity) {
        if (ad != null) {
            ad.showFAd(adcode, activity);
        }
    }

    /**
     * Passes the Veltefen singleton's application to the plugin rather than an activity.
     */
    public void requestPermissionIfNecessary() {
        if (ad != null) {
            ad.requestPermissionIfNecessary(Veltefen.getInstance().getApplication());
        }
    }

}
