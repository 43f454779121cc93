package app.device.list;

import connection.ConnectionService;

/** The ConnectionService the device list registers in ServiceLocator: the device list's IoT channels, started and stopped. */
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
