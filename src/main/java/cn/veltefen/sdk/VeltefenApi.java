/*
 * The SDK server's API: each call posts JSON to the server named by SDKParams and reads a
 * ResponseWrapper back. The calls block, so Veltefen runs them on its pool thread. A request that
 * fails answers NETWORK_ERROR instead of throwing.
 */
package cn.veltefen.sdk;

import cn.veltefen.sdk.entity.request.AdEventRequest;
import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.entity.response.ResponseWrapper;
import cn.veltefen.sdk.utils.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class VeltefenApi {
    private static final Gson GSON = new Gson();

    private VeltefenApi() {
    }

    public static ResponseWrapper<InitResponse> appInit(int appId) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        // The TypeToken subclass keeps the generic type, so Gson fills object as an InitResponse;
        // the other two calls pass the raw class, so their object has no declared type.
        return post("/app/init", body, new TypeToken<ResponseWrapper<InitResponse>>() {}.getType());
    }

    public static ResponseWrapper keyBehaviorEvent(int appId, long keyBehaviorDuration) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("keyBehaviorDuration", keyBehaviorDuration);
        return post("/event/keyBehavior", body, ResponseWrapper.class);
    }

    /**
     * AdEventRequest.create builds the body from these values; AdTest shows it also carrying os,
     * osVersion, androidId, mac, packetName and packetID.
     */
    public static ResponseWrapper adEvent(int appId, String pangolinSlotId, String adEventType,
                                          int failErrorCode, String failErrorMsg) {
        AdEventRequest request = AdEventRequest.create(appId, pangolinSlotId, adEventType,
                failErrorCode, failErrorMsg);
        return post("/event/ad", request, ResponseWrapper.class);
    }

    private static <T> ResponseWrapper<T> post(String path, Object body, Type type) {
        try {
            // The base address is read from the Veltefen singleton on each call and the path is
            // appended unchanged. A post made before SDKParams is set throws inside the try and
            // answers NETWORK_ERROR.
            URL url = new URL(Veltefen.getInstance().getSdkParams().getServer() + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Both limits are 5000 ms, so an unreachable or silent server ends the call with an
            // exception instead of holding the pool thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The writer is closed before getInputStream, so the JSON body is complete when the
            // response is read; getInputStream throws for an HTTP error status, which also lands
            // in the catch.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                GSON.toJson(body, writer);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, type);
            }
        } catch (Exception e) {
            Logger.w(path + " failed: " + e);
            ResponseWrapper<T> wr = new ResponseWrapper<>();
            wr.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            wr.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return wr;
        }
    }
}
