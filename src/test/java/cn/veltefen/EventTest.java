/*
 * Checks the event plugin path on an SDK initialized before each test: events from VeltefenPlug
 * and VeltefenEvent reaching AppLog, the A/B config handed back to Unity, and the key-behaviour
 * report timed by foreground time.
 */
package cn.veltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.veltefen.crash.VeltefenPlug;
import cn.veltefen.sdk.plugin.VeltefenEvent;

import com.bytedance.applog.AppLog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class EventTest extends SdkTestBase {

    @Before
    public void init() throws Exception {
        initSdkWithServer();
    }

    @Test
    public void sendEventTurnsIntValuesIntoNumbers() {
        // Only the integer string becomes a number: level turns into 12, while ratio "3.5" stays
        // text.
        VeltefenPlug.GetInstance().SendEvent("lvl", "{\"level\":\"12\",\"name\":\"v2\",\"ratio\":\"3.5\"}");
        // Empty params send nothing, so the last AppLog line is still lvl.
        VeltefenPlug.GetInstance().SendEvent("none", "");
        List<String> appLog = logs("AppLog");
        assertEquals("onEventV3 lvl {\"level\":12,\"name\":\"v2\",\"ratio\":\"3.5\"}",
                appLog.get(appLog.size() - 1));
    }

    @Test
    public void sendEventWithAMapReachesAppLog() {
        assertTrue(VeltefenEvent.getInstance().sendEvent("buy", Map.of("item", "sword")));
        List<String> appLog = logs("AppLog");
        assertEquals("onEventV3 buy {\"item\":\"sword\"}", appLog.get(appLog.size() - 1));
        // A null map is refused with false.
        assertFalse(VeltefenEvent.getInstance().sendEvent("buy", (Map<String, String>) null));
    }

    @Test
    public void fetchABConfigSendsTheConfigOrNon() throws Exception {
        AppLog.setAbConfig(new JSONObject());
        VeltefenPlug.GetInstance().FetchABConfig();
        AppLog.setAbConfig(new JSONObject("{\"color\":\"red\"}"));
        VeltefenPlug.GetInstance().FetchABConfig();
        // An empty config reaches Unity as non, and a filled one as its JSON text.
        assertEquals(List.of("SDKObject.ABConfigFetched(non)",
                "SDKObject.ABConfigFetched({\"color\":\"red\"})"), logs("Unity"));
    }

    @Test
    public void keyBehaviourIsReportedOnceAfterItsForegroundTime() throws Exception {
        // 29 foreground seconds, then 60 in the background, which must not count; the sleep gives
        // the pool thread time to post a report if one were due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(KEY_BEHAVIOR_SECONDS - 1));
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(100);
        assertTrue(logs("SdkServer").isEmpty());

        game.start();
        // One more foreground second reaches the 30 that the server's init answer set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> logs("SdkServer").size() == 1);
        assertEquals("/event/keyBehavior {\"appId\":" + APP_ID + ",\"keyBehaviorDuration\":30}",
                logs("SdkServer").get(0));
        // A further 60 foreground seconds bring no second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(KEY_BEHAVIOR_SECONDS * 2));
        Thread.sleep(100);
        assertEquals(1, logs("SdkServer").size());
    }
}
