package cn.veltefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.veltefen.crash.VeltefenPlug;
import cn.veltefen.sdk.AdConstants;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.plugin.VeltefenAd;
import cn.veltefen.sdk.plugin.VeltefenEvent;
import cn.veltefen.server.SdkServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Unity's side of the tests: the game's Activity, InitSdk, and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final int APP_ID = 10169; // the id that VeltefenPlug initializes with
    static final int PORT = 18080; // the manifest's VELTEFEN_SERVER
    static final long KEY_BEHAVIOR_SECONDS = 30;

    SdkServer server;
    ActivityController<Activity> game;
    final List<Integer> initCodes = new ArrayList<>();

    /** Starts the game's Activity and calls InitSdk, with a listener recording onInit codes. */
    void initSdk() {
        game = Robolectric.buildActivity(Activity.class).setup();
        Veltefen.getInstance().setListener(new IVeltefenListener() {
            @Override
            public void onInit(int code, String msg) {
                initCodes.add(code);
            }

            @Override
            public void onRewardAdLoadStateChanged(String slot, AdConstants.RewardLoadState state) {
            }

            @Override
            public void onRewardAdPlayStateChanged(String slot, AdConstants.RewardPlayState state,
                                                   boolean verify, int amount, String name) {
            }
        });
        VeltefenPlug.GetInstance().InitSdk(game.get());
    }

    /** With the server answering, InitSdk up to onInit(0). */
    void initSdkWithServer() throws Exception {
        server = new SdkServer(PORT, KEY_BEHAVIOR_SECONDS, APP_ID);
        initSdk();
        await(() -> initCodes.size() == 1);
    }

    /** Runs the main looper's due messages until done: the pool thread posts to it. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The singletons outlive a test in the sandbox: the next test starts them anew, after the
     * requests still queued on the pool thread are dropped.
     */
    @After
    public void reset() throws Exception {
        ExecutorService pool = (ExecutorService) field(Veltefen.class, "pool").get(Veltefen.getInstance());
        pool.shutdownNow();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        if (server != null) {
            server.stop();
        }
        field(Veltefen.class, "instance").set(null, null);
        field(VeltefenPlug.class, "instance").set(null, null);
        VeltefenPlug.sdkInited = false;
        field(VeltefenAd.class, "ad").set(VeltefenAd.getInstance(), null);
        field(VeltefenEvent.class, "event").set(VeltefenEvent.getInstance(), null);
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
