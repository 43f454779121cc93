/*
 * String codes for reading, writing and reporting device attributes; statusDevice matches
 * StatusType.StatusDetail.device.
 */
package app.mqtt;

public class AttrOperation {
    /**
     * 读取属性
     */
    public static String readAttr = "READ-ATTR";

    /**
     * 写入属性
     */
    public static String writeAttr = "WRITE-ATTR";

    /**
     * 上报属性
     */
    public static String statusDevice = "STATUS-DEVICE";
}
