/*
 * Status report codes: the general STATUS type, plus detail codes for module info and device
 * state.
 */
package app.mqtt;

/**
 * 状态上报类型
 */
public class StatusType {
    public static String status = "STATUS";

    public static class StatusDetail {
        /**
         * 模组信息
         */
        public static String moduleInfo = "STATUS-MODULE-INFO";

        /**
         * 设备状态
         */
        public static String device = "STATUS-DEVICE";
    }
}
