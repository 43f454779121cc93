package app.mqtt;

/**
 * 上报类型
 */
public class ReportType {
    /**
     * 位置数据上报
     */
    public static String location = "LOCATION";

    /**
     * K-V型数据上报
     */
    public static class KvType {
        /**
         * 常用kv对数据上报
         */
        public static String infoKv = "INFO-KV";
    }

}
