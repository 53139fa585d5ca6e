/*
 * Receives the SDK's init result and the ad plugin's states, registered with
 * Veltefen.setListener.
 */
package cn.veltefen.sdk.listener;

import cn.veltefen.sdk.AdConstants;

public interface IVeltefenListener {
    void onInit(int code, String msg);

    void onRewardAdLoadStateChanged(String gameSlotId, AdConstants.RewardLoadState state);

    void onRewardAdPlayStateChanged(String gameSlotId, AdConstants.RewardPlayState state,
                                    boolean rewardVerify, int rewardAmount, String rewardName);
}
