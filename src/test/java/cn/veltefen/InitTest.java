/*
 * Covers Veltefen init: the code onInit receives when the network, the manifest data or a plugin
 * is missing, the success path that loads both plugins, the retry of a failed handshake after a
 * doubling delay, and VeltefenPlug.CheckPermissions. initCodes holds each onInit code in order,
 * and setMetaData rewrites the installed manifest meta-data before init reads it.
 */
package cn.veltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.veltefen.crash.App;
import cn.veltefen.crash.VeltefenPlug;
import cn.veltefen.sdk.ErrorCode;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.server.SdkServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InitTest extends SdkTestBase {

    @Test
    public void appStartHandsTheApplicationToVeltefen() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof App);
        // App hands itself to Veltefen at startup, before any initSdk.
        assertSame(application, Veltefen.getInstance().getApplication());
    }

    @Test
    public void noNetworkGivesNetworkError() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        initSdk();
        assertEquals(List.of(ErrorCode.Server.NETWORK_ERROR.code), initCodes);
        // SDKParams stays unset when the network is down.
        assertNull(Veltefen.getInstance().getSdkParams());
    }

    @Test
    public void missingManifestDataGivesUnknownParams() throws Exception {
        // A null server value leaves the key present but getString null, so SDKParams.create
        // answers null.
        setMetaData("VELTEFEN_SERVER", null);
        initSdk();
        assertEquals(List.of(ErrorCode.Sdk.INIT_UNKNOWN_SDK_PARAMS.code), initCodes);
    }

    @Test
    public void missingPluginNameGivesUnknownPlugin() throws Exception {
        setMetaData("VELTEFEN_AD_PLUGIN", null);
        initSdk();
        assertEquals(List.of(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.code), initCodes);
    }

    @Test
    public void pluginFailingAfterTheHandshakeReleasesTheDroppedInstance() throws Exception {
        // A class name that does not exist: the handshake succeeds and plugin loading fails, which
        // also gives INIT_UNKNOWN_PLUGIN.
        setMetaData("VELTEFEN_AD_PLUGIN", "cn.veltefen.sdk.plugin.impl.Missing");
        Veltefen dropped = Veltefen.getInstance();
        initSdkWithServer();
        assertEquals(List.of(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.code), initCodes);
        // Reflection reads the private pool and foregroundWatcher of the instance captured before
        // init, which must be shut down and unregistered.
        assertTrue(((ExecutorService) field(Veltefen.class, "pool").get(dropped)).isShutdown());
        List<?> callbacks = (List<?>) field(Application.class, "mActivityLifecycleCallbacks")
                .get(RuntimeEnvironment.getApplication());
        assertFalse(callbacks.contains(field(Veltefen.class, "foregroundWatcher").get(dropped)));
    }

    @Test
    public void initSdkLoadsBothPluginsAndAsksForPermissions() throws Exception {
        initSdkWithServer();
        assertEquals(List.of(0), initCodes);
        // AppLog is started with the app id and the channel official from the server's init
        // answer.
        assertTrue(logs("AppLog").get(0).startsWith("init appId=" + APP_ID + " channel=official"));
        assertEquals(List.of("requestPermissionIfNecessary"), logs("AdNetwork"));
    }

    @Test
    public void failedHandshakeIsRetriedAfterTheGrowingInterval() throws Exception {
        initSdk();
        await(() -> initCodes.size() == 1);
        assertEquals(ErrorCode.Server.NETWORK_ERROR.code, (int) initCodes.get(0));

        // Constructed with another app id, so the next handshake is refused with
        // ERROR_UNKNOWN_APP.
        server = new SdkServer(PORT, KEY_BEHAVIOR_SECONDS, APP_ID + 1);
        // The first retry comes 10 seconds after the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> initCodes.size() == 2);
        assertEquals(SdkServer.ERROR_UNKNOWN_APP, (int) initCodes.get(1));

        server.stop();
        server = new SdkServer(PORT, KEY_BEHAVIOR_SECONDS, APP_ID);
        // The delay has doubled to 20 seconds: after 19 nothing has been retried, and one more
        // second brings success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(2, initCodes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> initCodes.size() == 3);
        assertEquals(0, (int) initCodes.get(2));
    }

    @Test
    public void checkPermissionsStartsInitOnceThenSendsInitAD() {
        VeltefenPlug plug = VeltefenPlug.GetInstance();
        // The plug is given a started Activity as its context.
        plug.context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        plug.CheckPermissions();
        assertNotNull(Veltefen.getInstance().getSdkParams());
        // The first call only starts init and sends nothing to Unity; the second sends InitAD.
        assertTrue(logs("Unity").isEmpty());

        plug.CheckPermissions();
        assertEquals(List.of("SDKObject.InitAD()"), logs("Unity"));
    }

    private static void setMetaData(String key, String value) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString(key, value);
        // Reinstalling the changed PackageInfo makes getApplicationInfo return the new meta-data.
        shadowOf(packageManager).installPackage(info);
    }
}
