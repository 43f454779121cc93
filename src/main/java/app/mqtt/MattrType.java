/*
 * String codes for attribute operations: the MATTR type plus message kinds for read results, text
 * output, attribute reports and info, warn and error messages.
 */
package app.mqtt;

/**
 * 属性操作类型
 */

public class MattrType {
    public static String mattr = "MATTR";

    public static class MessageKind {
        /**
         * 返回服务端的读取属性结果
         */
        public static String readResp = "READRESP";

        /**
         * 文本输出
         */
        public static String output = "OUTPUT";

        /**
         * 属性事件上报
         */
        public static String report = "REPORT";

        public static String info = "INFO";

        public static String warn = "WARN";

        public static String error = "ERROR";
    }
}
