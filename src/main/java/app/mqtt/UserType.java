/*
 * Codes for the end-user client type and for binding under a user.
 */
package app.mqtt;

/**
 * 用户类型
 */
public class UserType {
    /**
     * 用户端
     */
    public static String endUser = "ENDUSER";

    public static class BindType {
        /**
         * 用户下绑定
         */
        public static String userBind = "USER-BIND";
    }
}
