/*
 * String codes for the raw data format and the uplink direction.
 */
package app.mqtt;

/**
 * 数据格式
 */
public class DataFormat {

    public static String raw = "RAW";

    /**
     * 方向
     */
    public static class Direction {

        /**
         * 上行
         */
        public static String uplink = "UPLINK";
    }
}
