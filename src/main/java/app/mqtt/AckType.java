package app.mqtt;

/**
 * 回执
 */

public class AckType {

    /**
     * 回执
     */
    public static String sendAck = "SENDACK";
}
