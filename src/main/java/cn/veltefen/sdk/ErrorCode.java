/*
 * Codes handed to IVeltefenListener.onInit. Server codes come from the handshake (0 is success);
 * Sdk codes come from the checks that init makes before it.
 */
package cn.veltefen.sdk;

public final class ErrorCode {

    public enum Server {
        SUCCESS(0, "success"),
        NETWORK_ERROR(1001, "network error");

        public final int code;
        public final String msg;

        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public enum Sdk {
        INIT_UNKNOWN_SDK_PARAMS(2001, "unknown sdk params"),
        INIT_UNKNOWN_PLUGIN(2002, "unknown plugin");

        public final int code;
        public final String msg;

        Sdk(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
