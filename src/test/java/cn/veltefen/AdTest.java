/*
 * Drives the ad path from the Unity-facing VeltefenPlug and from VeltefenAd on an initialized SDK,
 * and checks two records: the UnitySendMessage calls logged under the tag "Unity" and the requests
 * the local SdkServer logged under "SdkServer". The Unity calls are checked as soon as a show
 * returns. Server reports are sent from the SDK's pool thread, so their count is awaited first.
 */
package cn.veltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import cn.veltefen.crash.VeltefenPlug;
import cn.veltefen.sdk.plugin.VeltefenAd;
import cn.veltefen.sdk.plugin.impl.PangolinAd;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AdTest extends SdkTestBase {

    @Test
    public void showRewardAdSendsEveryStateToUnityAndTheServer() throws Exception {
        // Set before init so the ad report's androidId has the known value a1b2.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2");
        initSdkWithServer();
        VeltefenPlug.GetInstance().ShowRewardAd("slot1");
        assertEquals(List.of("SDKObject.LoadStateLoading(slot1)", "SDKObject.LoadStateCached(slot1)",
                "SDKObject.LoadStatePlaying(slot1)", "SDKObject.PlayStateSuccess(slot1)",
                "SDKObject.PlayStateRewardVerify(slot1)", "SDKObject.PlayStateEnd(slot1)",
                "SDKObject.PlayStateClose(slot1)"), logs("Unity"));

        // Seven reports, one per state: three load states and four play states, the first being
        // LOADING.
        await(() -> logs("SdkServer").size() == 7);
        String loading = logs("SdkServer").get(0);
        // "mac": checks only that the field exists, since the device may give any value.
        for (String field : List.of("/event/ad {", "\"os\":\"ANDROID\"", "\"pangolinSlotId\":\"slot1\"",
                "\"adEventType\":\"LOADING\"", "\"failErrorCode\":0", "\"appId\":" + APP_ID,
                "\"osVersion\":\"35\"", "\"androidId\":\"a1b2\"", "\"mac\":",
                "\"packetName\":\"cn.veltefen.crash\"", "\"packetID\":1")) {
            assertTrue(loading, loading.contains(field));
        }
        assertTrue(logs("SdkServer").get(6).contains("\"adEventType\":\"PLAY_CLOSE\""));
    }

    @Test
    public void blankSlotFailsToLoad() throws Exception {
        initSdkWithServer();
        VeltefenPlug.GetInstance().ShowRewardAd("");
        assertEquals(List.of("SDKObject.LoadStateLoading()", "SDKObject.LoadStateFailed()"), logs("Unity"));
        // The failed load also shows a toast to the player.
        assertEquals("网络状况不好,广告加载失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        await(() -> logs("SdkServer").size() == 2);
        assertTrue(logs("SdkServer").get(1).contains("\"failErrorCode\":40001"));
    }

    @Test
    public void playOnAFinishedActivityFails() throws Exception {
        initSdkWithServer();
        game.get().finish();
        VeltefenPlug.GetInstance().ShowRewardAd("slot1");
        // The load still succeeds, so after Loading, Cached and Playing the fourth Unity call is
        // the play failure.
        assertEquals("SDKObject.PlayStateFailed(slot1)", logs("Unity").get(3));
        assertEquals("当前暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenVideoPlaysWithoutReward() throws Exception {
        initSdkWithServer();
        // The expected list has no RewardVerify: only rewarded plays report a reward.
        VeltefenAd.getInstance().showFullScreenVideoAd("full1", game.get());
        assertEquals(List.of("SDKObject.LoadStateLoading(full1)", "SDKObject.LoadStateCached(full1)",
                "SDKObject.LoadStatePlaying(full1)", "SDKObject.PlayStateSuccess(full1)",
                "SDKObject.PlayStateEnd(full1)", "SDKObject.PlayStateClose(full1)"), logs("Unity"));
    }

    @Test
    public void playResultsTellWhetherACachedAdPlayed() throws Exception {
        assertEquals(-1, VeltefenAd.getInstance().showRewardAd("slot1", null).getCode());
        initSdkWithServer();
        VeltefenAd ad = VeltefenAd.getInstance();
        // Trace: this call caches slot1true, and the full-screen call caches slot1false. The next
        // rewarded call plays the cached ad and answers 0, and the last call finds its key
        // consumed and loads again.
        assertEquals(PangolinAd.NOT_CACHED, ad.showRewardAd("slot1", game.get()).getCode());
        assertEquals(PangolinAd.NOT_CACHED, ad.showFullAd("slot1", game.get()).getCode());
        assertEquals(0, ad.showRewardAd("slot1", game.get()).getCode());
        assertEquals(PangolinAd.NOT_CACHED, ad.showRewardAd("slot1", game.get()).getCode());
        // Index 6 counts Loading and Cached for each of the two loads, then Playing, Success and
        // RewardVerify.
        assertEquals("SDKObject.PlayStateRewardVerify(slot1)", logs("Unity").get(6));
    }
}
