package util;

import common.AuthHelper;

/**
 * Scene log side of the session codes that are handled before a request is sent again.
 */
public class ErrorCodeHandler {

    public static void handleCode(int code) {
        AuthHelper.handleErrorCode(code);
    }
}
