/*
 * The ad states that the ad plugin reports and that listeners switch on.
 */
package cn.veltefen.sdk;

public final class AdConstants {

    public enum RewardLoadState {
        LOADING, CACHED, LOAD_FAILED, PLAYING
    }

    public enum RewardPlayState {
        PLAY_SUCCESS, PLAY_REWARD_VERIFY, PLAY_END, PLAY_CLOSE, PLAY_FAILED
    }
}
