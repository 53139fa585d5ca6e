/*
 * The server's answer to the init handshake: the AppLog app id, the channel, and the foreground
 * seconds after which the key-behaviour report is sent.
 */
package cn.veltefen.sdk.entity.response;

public class InitResponse {
    private String gtAppId;
    private String channel;
    private long keyBehaviorDuration;

    public String getGtAppId() {
        return gtAppId;
    }

    public String getChannel() {
        return channel;
    }

    public long getKeyBehaviorDuration() {
        return keyBehaviorDuration;
    }
}
