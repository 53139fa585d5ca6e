/*
 * The SDK's ids: appId and appKey from the caller, the package name, and the packet id and server
 * address from the manifest's meta-data.
 */
package cn.veltefen.sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Built only by create, which returns null rather than a partial object. appId and appKey come
 * from the caller and can later be replaced through the setters, while the other three fields are
 * fixed at creation.
 */
public class SDKParams {
    private int appId;
    private String appKey;
    private String packageName;
    private int packetId;
    private String server;

    /**
     * Returns null when the manifest lacks VELTEFEN_PACKET_ID or VELTEFEN_SERVER.
     */
    public static SDKParams create(Application application, int appId, String appKey) {
        Bundle metaData = metaData(application);
        // The packet id is tested with containsKey, not getString, because it is read with getInt;
        // a key whose value is not an int still passes here, and getInt then answers 0.
        if (metaData == null || !metaData.containsKey("VELTEFEN_PACKET_ID")
                || metaData.getString("VELTEFEN_SERVER") == null) {
            return null;
        }
        SDKParams params = new SDKParams();
        params.appId = appId;
        params.appKey = appKey;
        params.packageName = application.getPackageName();
        params.packetId = metaData.getInt("VELTEFEN_PACKET_ID");
        params.server = metaData.getString("VELTEFEN_SERVER");
        return params;
    }

    /**
     * Package-private so PluginParams reads the same Bundle. metaData is null when the manifest
     * declares none, and a failed lookup also answers null, so both create methods treat either
     * case as missing data.
     */
    static Bundle metaData(Application application) {
        try {
            return application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPacketId() {
        return packetId;
    }

    public String getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "SDKParams{appId=" + appId + ", appKey=" + appKey + ", packageName=" + packageName
                + ", packetId=" + packetId + ", server=" + server + "}";
    }
}
