/*
 * Stand-in for the BLE radio (not the app's code): hands the BLE stack its RxAndroidBle client.
 * On a phone that is RxBleClient.create(app); here the start command and the tests set a client
 * over a stand-in device (standin.BleDevice).
 */
package provider;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.polidea.rxandroidble2.RxBleClient;

public class BleClientProvider {
    private static final BleClientProvider INSTANCE = new BleClientProvider();
    private RxBleClient client;

    public static BleClientProvider getInstance() {
        return INSTANCE;
    }

    public synchronized RxBleClient getBleClient() {
        if (client == null) {
            client = RxBleClient.create(QuecBaseApp.getInstance());
        }
        return client;
    }

    public synchronized void setBleClient(RxBleClient client) {
        this.client = client;
    }
}
