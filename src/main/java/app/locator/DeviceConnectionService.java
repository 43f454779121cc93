package app.locator;

import connection.ConnectionService;

import app.device.list.QuecDeviceListManager;

/** The ConnectionService of ServiceLocator: the device list's IoT channels, started and stopped. */
public class DeviceConnectionService implements ConnectionService {

    @Override
    public void connect() {
        QuecDeviceListManager.INSTANCE.init();
    }

    @Override
    public void disconnect() {
        QuecDeviceListManager.INSTANCE.unInitIotChannel();
    }
}
