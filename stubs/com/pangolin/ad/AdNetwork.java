/*
 * Stand-in for the ad network that the ad plugin drives (ad services are not rebuilt here): it
 * loads a slot's video, where a blank slot id fails, and plays a loaded one on an Activity: shown,
 * the reward for a rewarded video, complete, closed. It answers at once, on the caller's thread.
 */
package com.pangolin.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AdNetwork {
    public static final int ERROR_BLANK_SLOT = 40001;
    public static final int ERROR_NO_ACTIVITY = 40002;

    public interface Listener {
        default void onLoaded() {
        }

        default void onShow() {
        }

        default void onReward(int amount, String name) {
        }

        default void onComplete() {
        }

        default void onClose() {
        }

        void onError(int code, String msg);
    }

    public static void requestPermissionIfNecessary(Context context) {
        Log.i("AdNetwork", "requestPermissionIfNecessary");
    }

    public static void load(String slotId, Listener listener) {
        if (slotId == null || slotId.trim().isEmpty()) {
            listener.onError(ERROR_BLANK_SLOT, "slot id is blank");
        } else {
            listener.onLoaded();
        }
    }

    public static void play(Activity activity, boolean rewarded, Listener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onError(ERROR_NO_ACTIVITY, "no activity to show the video on");
            return;
        }
        listener.onShow();
        if (rewarded) {
            listener.onReward(1, "reward");
        }
        listener.onComplete();
        listener.onClose();
    }
}
