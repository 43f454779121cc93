package sceneutil;

import common.AuthHelper;
import common.SessionStore;

/**
 * Scene page side of the session codes that are handled before a request is sent again.
 */
public class ErrorCodeHandler {

    public static void handleErrorCode(int code) {
        AuthHelper.handleErrorCode(code);
    }

    public static void handle(int code) {
        AuthHelper.handleErrorCode(code);
    }

    public static String getFid() {
        return SessionStore.currentFid();
    }
}
