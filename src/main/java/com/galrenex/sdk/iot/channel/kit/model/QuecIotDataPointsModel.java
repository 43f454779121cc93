/*
 * Holds one data-point message of a device, known by pk and dk, with the channel it came over and
 * the kind of message it is. Its content sits in whichever field fits: dps for thing-model values,
 * transparentData for raw bytes, ackData for a TTLV command ack, or originData and rawData for
 * JSON. A fresh instance has the UNKNOWN action and an empty, mutable dps list, so callers can add
 * points at once without a null check.
 */
package com.galrenex.sdk.iot.channel.kit.model;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备数据点消息：从某个通道收到的上报、应答或事件，或要下发的数据点。
 */
public class QuecIotDataPointsModel {
    public String pk;
    public String dk;
    /**
     * Defaults to UNKNOWN rather than null, since a switch on a null enum throws.
     */
    public Action action = Action.QuecIotDataPointActionUNKNOWN;
    public ChannelType channelType;
    public List<DataModel> dps = new ArrayList<>();
    /** 透传数据 */
    public byte[] transparentData;
    /** 设备对下发命令的应答 (TTLV) */
    public QuecTtlvCommandModel ackData;
    /** WebSocket 收到的原始消息 */
    public JSONObject originData;
    /** 原始消息中的 data 部分 */
    public JSONObject rawData;

    public enum Action {
        QuecIotDataPointActionUNKNOWN,
        QuecIotDataPointActionREAD_ATTR,
        QuecIotDataPointActionWRITE_ATTR,
        QuecIotDataPointActionTSL_REPORT,
        QuecIotDataPointActionTransparent_Send,
        QuecIotDataPointActionDeviceStatusRESP,
        QuecIotDataPointActionONLINE,
        QuecIotDataPointActionVerified,
        QuecIotDataPointActionPureBtRemove,
        QuecIotDataPointActionENDUSER_USER_BIND,
        QuecIotDataPointActionLOCATION_INFO_KV,
        QuecIotDataPointActionEVENT_INFO,
        QuecIotDataPointActionEVENT_WARN,
        QuecIotDataPointActionEVENT_ERROR
    }

    /**
     * 一个数据点：物模型 id、code、数据类型与值 (结构体与数组的值是 DataModel 列表)。
     */
    public static class DataModel {
        public int id;
        public String code;
        public String dataType;
        public Object value;
        /**
         * A text form of the value kept beside it. No getter, setter or toString reads or writes
         * it.
         */
        public String stringValue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // value prints through its own toString, so a struct or array value that is a list of
            // DataModel shows each element's id, code, type and value.
            return "DataModel{id=" + id + ", code=" + code + ", dataType=" + dataType + ", value=" + value + "}";
        }
    }
}
