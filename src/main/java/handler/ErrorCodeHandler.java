package handler;

import common.AuthHelper;
import common.SessionStore;

/**
 * Scene editor side of the session: the codes handled before a retry and the current family.
 */
public class ErrorCodeHandler {

    public static void handle(int code) {
        AuthHelper.handleErrorCode(code);
    }

    public static String getFid() {
        return SessionStore.currentFid();
    }
}
