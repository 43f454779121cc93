package common;

import app.auth.TokenManager;
import logging.Logger;

/**
 * The session token of the signed-in user, and the session codes that are handled before a
 * request is sent again.
 */
public class AuthHelper {

    public static String getToken() {
        String token = TokenManager.instance.getToken();
        return token == null ? "" : token;
    }

    public static void handleErrorCode(int code) {
        Logger.log("AuthHelper", "session code " + code);
    }
}
