/*
 * Builds one ad event report. It holds the ad slot, the event type and the failure details, plus
 * device identifiers, OS level and packet data that are read from the Veltefen singleton when the
 * report is built. Instances come only from create, which gathers everything in one step. The
 * public setters still allow any field to be changed afterwards. os and sdkVersion have no
 * setters, so every instance keeps their initial values.
 */
package cn.veltefen.sdk.entity.request;

import android.os.Build;

import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.utils.DeviceUtils;

public class AdEventRequest {

    private String os = "ANDROID";
    private String pangolinSlotId;// 穿山甲广告位
    private String adEventType; // 广告事件类型
    private int failErrorCode;
    private String failErrorMsg;
    private int appId; // 工程的APPID，
    private String osVersion; // 工程的系统版本，例如 29
    private String deviceId; //设备id
    private String imei;
    private String androidId;
    private String mac;
    private String packetName;
    private int packetID;
    private String idfa;
    private String sdkVersion = "2.0.5";

    /**
     * Private so that instances can only be made through create, which fills in the device and
     * packet fields.
     */
    private AdEventRequest() {

    }

    /**
     * Combines the caller's ad data with values it looks up itself, so the Veltefen singleton must
     * already hold the application and SDK params before this is called.
     */
    public static AdEventRequest create(int appId, String pangolinSlotId, String adEventType,
                                        int failErrorCode, String failErrorMsg) {

        AdEventRequest request = new AdEventRequest();
        request.setAppId(appId);
        // The API level is stored as text; for example, SDK_INT 29 becomes "29".
        request.setOsVersion(Build.VERSION.SDK_INT + "");
        // Each identifier is read through DeviceUtils with the application context every time a
        // request is created; nothing is cached here.
        request.setImei(DeviceUtils.getImei(Veltefen.getInstance().getApplication()));
        request.setAndroidId(DeviceUtils.getAndroidId(Veltefen.getInstance().getApplication()));
        request.setDeviceId(DeviceUtils.getDeviceId(Veltefen.getInstance().getApplication()));
        request.setMac(DeviceUtils.getMac(Veltefen.getInstance().getApplication()));

        // Packet name and id come from the SDK params held by the Veltefen singleton.
        request.setPacketName(Veltefen.getInstance().getSdkParams().getPackageName());
        request.setPacketID(Veltefen.getInstance().getSdkParams().getPacketId());

        // The event-specific arguments are set last and are not checked, so a null slot id, event
        // type or message passes through unchanged.
        request.setPangolinSlotId(pangolinSlotId);
        request.setAdEventType(adEventType);
        request.setFailErrorCode(failErrorCode);
        request.setFailErrorMsg(failErrorMsg);

        return request;
    }

    public String getPangolinSlotId() {
        return pangolinSlotId;
    }

    public void setPangolinSlotId(String pangolinSlotId) {
        this.pangolinSlotId = pangolinSlotId;
    }

    public String getAdEventType() {
        return adEventType;
    }

    public void setAdEventType(String adEventType) {
        this.adEventType = adEventType;
    }

    public int getFailErrorCode() {
        return failErrorCode;
    }

    public void setFailErrorCode(int failErrorCode) {
        this.failErrorCode = failErrorCode;
    }

    public String getFailErrorMsg() {
        return failErrorMsg;
    }

    public void setFailErrorMsg(String failErrorMsg) {
        this.failErrorMsg = failErrorMsg;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getPacketID() {
        return packetID;
    }

    public void setPacketID(int packetID) {
        this.packetID = packetID;
    }
}
