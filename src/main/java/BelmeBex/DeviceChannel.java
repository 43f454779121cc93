/*
 * Declares the contract for a communication channel to one device: connection lifecycle, sending
 * data points in several variants (with or without a SendMode and extra data), sending raw bytes,
 * and asynchronous queries that answer through QuecCallback. Incoming events reach every
 * ChannelListener registered with addChannelListener. Because onDeviceRemoved has an empty default
 * body, listeners only need to implement the other four callbacks.
 */
package BelmeBex;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.ChannelResult;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceItem;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.BleVersion;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.List;

import app.brirovex.TtlvCommander;

/**
 * 设备通道
 */
public interface DeviceChannel {

    /**
     * 连接
     */
    void connect();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * Connection state is returned as a plain int; this interface declares no constants for its
     * values.
     */
    int getConnectState();

    /**
     * 释放Channel
     */
    void release();

    /**
     * Push数据
     * <p>
     * 下发数据到Device端
     *
     * @param dataPoints 数据结构
     * @param callBack   数据发送状态回调
     */
    void sendDataPoints(List<QuecIotDataPointsModel.DataModel> dataPoints, QuecSimpleCallBack callBack);

    /**
     * Same list and callback as sendDataPoints, plus an explicit SendMode.
     */
    void pushDataPoints(List<QuecIotDataPointsModel.DataModel> dataPoints, SendMode mode, QuecSimpleCallBack callBack);

    /**
     * Has exactly the same parameter list as pushDataPoints; the interface itself does not
     * separate their behaviour.
     */
    void writeDataPointsByMode(List<QuecIotDataPointsModel.DataModel> dataPoints, SendMode mode, QuecSimpleCallBack callBack);

    /**
     * Push带附加信息的数据
     *
     * @param mode       发送模式
     * @param extraInfo  附加信息
     */
    void pushDataPointsWithExtra(List<QuecIotDataPointsModel.DataModel> model, SendMode mode, QuecIotChannelExtraData extraInfo,
                                 QuecSimpleCallBack callBack);

    /**
     * Mirrors the pushDataPointsWithExtra signature, with the same mode, extra data and callback.
     */
    void writeDataPointsWithExtra(List<QuecIotDataPointsModel.DataModel> model, SendMode mode, QuecIotChannelExtraData extraInfo,
                                  QuecSimpleCallBack callBack);

    /**
     * 下发裸数据
     *
     * @param rawData   裸数据
     * @param callBack  数据发送状态回调
     */
    void sendRawData(byte[] rawData, QuecSimpleCallBack callBack);

    /**
     * 读取数据
     *
     * @param sendMode 发送方式
     * @param mode     查询的点位
     */
    void queryDataPoints(SendMode sendMode, List<QuecIotDataPointsModel.DataModel> mode, QuecCallback<ChannelResult> callback);

    /**
     * 添加设备
     */
    void addDevice(QuecDeviceModel deviceModel);

    /**
     * 上报数据点 (0x11)
     */
    void reportDataPoints(List<QuecIotDataPointsModel.DataModel> dataPoints, SendMode mode, QuecSimpleCallBack callBack);

    /**
     * Adds the extra channel data to the reportDataPoints parameters.
     */
    void reportDataPointsWithExtra(List<QuecIotDataPointsModel.DataModel> dataPoints, SendMode mode, QuecIotChannelExtraData extraInfo,
                                   QuecSimpleCallBack callBack);

    /**
     * 更新设备信息
     */
    void updateDeviceInfo(QuecDeviceModel deviceModel);

    /**
     * 设置通道类型
     */
    void bindChannel(ChannelType channelType);

    /**
     * Takes only a SendMode and no listener object; listeners are registered separately through
     * addChannelListener.
     */
    void setDataListener(SendMode mode);

    /**
     * Registered listeners receive the ChannelListener callbacks declared below.
     */
    void addChannelListener(ChannelListener deviceDataListener);

    /**
     * Expects the same listener instance that was passed to addChannelListener.
     */
    void removeChannelListener(ChannelListener deviceDataListener);

    /**
     * Takes no SendMode, unlike writeDataPointsByMode and writeDataPointsWithExtra.
     */
    void writeDataPoints(List<QuecIotDataPointsModel.DataModel> commander, QuecSimpleCallBack callback);

    /**
     * 读取设备产品的信息
     */
    void fetchChannelInfo(QuecCallback<ChannelResult> getCallback);

    /**
     * The device list is delivered asynchronously through the callback, not returned.
     */
    void queryDeviceList(SendMode mode, QuecCallback<List<DeviceItem>> callback);

    /**
     * The result arrives asynchronously as a TtlvCommander through the callback.
     */
    void queryDeviceInfo(QuecCallback<TtlvCommander> getCallback);

    /**
     * 协议类型
     */
    int getProtocolType();

    /**
     * Returns its value directly, whereas fetchChannelInfo delivers channel info through a
     * callback.
     */
    BleVersion getChannelInfo();

    /////////////////////// 消息回调

    interface ChannelListener {

        /**
         * 连接成功
         */
        void onDeviceConnected(QuecDeviceModel deviceModel);

        /**
         * 设备状态发生改变回调
         *
         * @param online      在线状态
         */
        void onDeviceStatusChanged(QuecDeviceModel deviceModel, int online);

        /**
         * 设备事件事件通知回调
         *
         * @param deviceModel 事件通知的设备
         * @param event       事件
         */
        void onDeviceEvent(QuecDeviceModel deviceModel, int event);

        /**
         * 设备点位数据上报回调
         *
         * @param deviceModel 事件通知的设备
         * @param reportedDataPoints   data
         */
        void onDataReceived(QuecDeviceModel deviceModel, QuecIotDataPointsModel reportedDataPoints);

        /**
         * 设备已被移除 (纯蓝牙设备解绑)
         */
        default void onDeviceRemoved(QuecDeviceModel deviceModel) {
        }
    }
}
