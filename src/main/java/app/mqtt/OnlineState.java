/*
 * Holds the string code that marks a device as online.
 */
package app.mqtt;

public class OnlineState {

    /**
     * 在线
     */
    public static String online = "ONLINE";
}
