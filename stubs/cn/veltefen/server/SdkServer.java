/*
 * Stand-in for the SDK's server (not to be had here): a small HTTP server on loopback. It answers
 * the init handshake for the app ids it is started with, and an error code for any other, and logs
 * each key-behaviour and ad-event report it receives under the tag "SdkServer".
 */
package cn.veltefen.server;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SdkServer {
    public static final int ERROR_UNKNOWN_APP = 4001;

    private final HttpServer server;

    public SdkServer(int port, final long keyBehaviorDuration, final int... appIds) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/init", exchange -> {
            int appId = read(exchange).get("appId").getAsInt();
            if (Arrays.stream(appIds).anyMatch(id -> id == appId)) {
                JsonObject init = new JsonObject();
                init.addProperty("gtAppId", String.valueOf(appId));
                init.addProperty("channel", "official");
                init.addProperty("keyBehaviorDuration", keyBehaviorDuration);
                JsonObject answer = answer(0, "success");
                answer.add("object", init);
                reply(exchange, answer);
            } else {
                reply(exchange, answer(ERROR_UNKNOWN_APP, "unknown app id " + appId));
            }
        });
        server.createContext("/event", exchange -> {
            Log.i("SdkServer", exchange.getRequestURI().getPath() + " " + read(exchange));
            reply(exchange, answer(0, "success"));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject read(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
