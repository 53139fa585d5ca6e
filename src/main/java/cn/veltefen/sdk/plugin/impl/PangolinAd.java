/*
 * Implements the ad plugin on the ad network. Each step is reported through Veltefen: the load and
 * play states to the listeners, and every state to the server with adEvent. A loaded ad is cached
 * per slot and kind (rewarded or full-screen) until it is played.
 */
package cn.veltefen.sdk.plugin.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.veltefen.sdk.AdConstants.RewardLoadState;
import cn.veltefen.sdk.AdConstants.RewardPlayState;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.entity.PlayResult;
import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.plugin.interfaces.IVeltefenAd;
import cn.veltefen.sdk.utils.Logger;

import com.pangolin.ad.AdNetwork;

import java.util.HashSet;
import java.util.Set;

public class PangolinAd implements IVeltefenAd {
    /** The PlayResult code when no ad is cached and a load has started instead. */
    public static final int NOT_CACHED = 1;

    /**
     * Keys are the slot joined with the kind flag, such as "slot1true" for rewarded and
     * "slot1false" for full-screen, so one slot holds at most one cached ad of each kind; a second
     * load of the same key adds nothing.
     */
    private final Set<String> cached = new HashSet<>();

    @Override
    public void init(InitResponse initResponse, Application application, String censusKey) {
        Logger.d("ad plugin ready, channel " + initResponse.getChannel());
    }

    @Override
    public PlayResult showRewardAd(String adId, Activity activity) {
        // Never plays on load: an uncached call only caches the ad for a later call, as AdTest's
        // PlayResult sequence shows.
        return show(adId, true, activity, false);
    }

    @Override
    public PlayResult showFullAd(String adId, Activity activity) {
        return show(adId, false, activity, false);
    }

    @Override
    public void showAd(String adcode, Activity activity) {
        // Passes playWhenLoaded, so an uncached ad plays as soon as it loads and is never put into
        // the cache.
        show(adcode, true, activity, true);
    }

    @Override
    public void showFAd(String adcode, Activity activity) {
        show(adcode, false, activity, true);
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
        AdNetwork.requestPermissionIfNecessary(context);
    }

    /**
     * Plays the cached ad and answers 0; with none cached, starts a load that plays the ad once
     * loaded when playWhenLoaded is set, and answers NOT_CACHED.
     */
    private PlayResult show(String slot, boolean rewarded, Activity activity, boolean playWhenLoaded) {
        // remove both tests for the key and consumes it, so each cached ad plays once and the next
        // call for it starts a new load.
        if (cached.remove(slot + rewarded)) {
            play(slot, rewarded, activity);
            return PlayResult.create(0);
        }
        load(slot, rewarded, playWhenLoaded ? activity : null);
        return PlayResult.create(NOT_CACHED);
    }

    private void load(final String slot, final boolean rewarded, final Activity playOn) {
        // LOADING is reported before the network call, so listeners see it first even when the
        // load answers at once.
        loadState(slot, RewardLoadState.LOADING, 0, null);
        AdNetwork.load(slot, new AdNetwork.Listener() {
            @Override
            public void onLoaded() {
                // CACHED is reported even when the ad is about to be played instead of kept; play
                // then reports PLAYING.
                loadState(slot, RewardLoadState.CACHED, 0, null);
                if (playOn != null) {
                    play(slot, rewarded, playOn);
                } else {
                    cached.add(slot + rewarded);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Nothing is cached on failure, so the next show for this slot starts another
                // load.
                loadState(slot, RewardLoadState.LOAD_FAILED, code, msg);
            }
        });
    }

    private void play(final String slot, boolean rewarded, Activity activity) {
        loadState(slot, RewardLoadState.PLAYING, 0, null);
        AdNetwork.play(activity, rewarded, new AdNetwork.Listener() {
            // A fresh listener per play holds the reward, so one ad's reward does not carry into
            // the next. Before onReward these stay false, 0 and null, and every later state of the
            // same play repeats them.
            private boolean rewardVerify;
            private int rewardAmount;
            private String rewardName;

            @Override
            public void onShow() {
                playState(RewardPlayState.PLAY_SUCCESS, 0, null);
            }

            @Override
            public void onReward(int amount, String name) {
                rewardVerify = true;
                rewardAmount = amount;
                rewardName = name;
                playState(RewardPlayState.PLAY_REWARD_VERIFY, 0, null);
            }

            @Override
            public void onComplete() {
                playState(RewardPlayState.PLAY_END, 0, null);
            }

            @Override
            public void onClose() {
                playState(RewardPlayState.PLAY_CLOSE, 0, null);
            }

            @Override
            public void onError(int code, String msg) {
                playState(RewardPlayState.PLAY_FAILED, code, msg);
            }

            private void playState(RewardPlayState state, int code, String msg) {
                Veltefen.getInstance().onRewardAdPlayStateChanged(slot, state, rewardVerify,
                        rewardAmount, rewardName);
                // The server's event type is the enum name, for example PLAY_CLOSE.
                Veltefen.getInstance().adEvent(slot, state.name(), code, msg);
            }
        });
    }

    /**
     * Each load state goes first to the listeners and then to the server.
     */
    private static void loadState(String slot, RewardLoadState state, int code, String msg) {
        Veltefen.getInstance().onRewardAdLoadStateChanged(slot, state);
        Veltefen.getInstance().adEvent(slot, state.name(), code, msg);
    }
}
