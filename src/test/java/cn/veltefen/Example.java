/*
 * The start. This code is hosted: Robolectric stands in for Android and creates App from the
 * manifest, and this class does Unity's part, with the server stand-in in the same JVM. It prints
 * every UnitySendMessage and every report that the server received. Not a test; run it with
 *   mvn -q test -Dtest=Example
 */
package cn.veltefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.veltefen.crash.VeltefenPlug;

import com.bytedance.applog.AppLog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class Example extends SdkTestBase {

    @Test
    public void run() throws Exception {
        initSdkWithServer(); // an Activity, then InitSdk
        VeltefenPlug plug = VeltefenPlug.GetInstance();
        plug.CheckPermissions();
        plug.SendEvent("level_up", "{\"level\":\"12\",\"name\":\"v2\",\"ratio\":\"3.5\"}");
        AppLog.setAbConfig(new JSONObject("{\"color\":\"red\"}"));
        plug.FetchABConfig();
        plug.ShowRewardAd("reward_slot");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(KEY_BEHAVIOR_SECONDS));
        await(() -> logs("SdkServer").size() == 8);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("SdkServer") || item.tag.equals("AppLog")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
