package com.galrenex.sdk.iot.channel.kit;

/**
 * 交给 Matter 服务的设备状态回调：通道管理器在 initChannels 时登记，closeAllChannels 时注销。
 */
public final class DeviceStateCallbacks {
    private DeviceStateCallbacks() {
    }

    public interface DialogViewFactory {
    }
}
