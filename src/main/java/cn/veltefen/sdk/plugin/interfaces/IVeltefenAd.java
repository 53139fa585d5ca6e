/*
 * Ad plugin contract: showAd and showFAd play a rewarded or full-screen video, loading it first
 * when needed; showRewardAd and showFullAd play only a cached one and answer a PlayResult.
 */
package cn.veltefen.sdk.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import cn.veltefen.sdk.entity.PlayResult;

public interface IVeltefenAd extends IVeltefenPlugin {
    PlayResult showRewardAd(String adId, Activity activity);

    PlayResult showFullAd(String adId, Activity activity);

    void showAd(String adcode, Activity activity);

    void showFAd(String adcode, Activity activity);

    void requestPermissionIfNecessary(Context context);
}
