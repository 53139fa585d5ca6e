/*
 * The answer of VeltefenAd.showRewardAd and showFullAd: 0 when a cached ad plays, -1 before init,
 * another code when no ad is cached.
 */
package cn.veltefen.sdk.entity;

public class PlayResult {
    private int code;

    public static PlayResult create(int code) {
        PlayResult result = new PlayResult();
        result.code = code;
        return result;
    }

    public int getCode() {
        return code;
    }
}
