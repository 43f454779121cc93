/*
 * Stand-in for the BLE radio (not the app's code): hands the BLE stack its RxAndroidBle client.
 * On a phone that is RxBleClient.create(app); here the start command and the tests set a client
 * over a stand-in device (standin.BleDevice). The client handed out forwards to the one set last,
 * so a BLE stack made before a test set its client still reaches that test's devices.
 */
package provider;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.Set;
import java.util.UUID;

import io.reactivex.Observable;

public class BleClientProvider {
    private static final BleClientProvider INSTANCE = new BleClientProvider();
    private RxBleClient client;
    private final RxBleClient current = new RxBleClient() {
        public RxBleDevice getBleDevice(String mac) { return client().getBleDevice(mac); }
        public Set<RxBleDevice> getBondedDevices() { return client().getBondedDevices(); }
        public Observable<RxBleScanResult> scanBleDevices(UUID... uuids) { return client().scanBleDevices(uuids); }
        public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) { return client().scanBleDevices(settings, filters); }
        public BackgroundScanner getBackgroundScanner() { return client().getBackgroundScanner(); }
        public Observable<State> observeStateChanges() { return client().observeStateChanges(); }
        public State getState() { return client().getState(); }
        public boolean isScanRuntimePermissionGranted() { return client().isScanRuntimePermissionGranted(); }
        public String[] getRecommendedScanRuntimePermissions() { return client().getRecommendedScanRuntimePermissions(); }
    };

    public static BleClientProvider getInstance() {
        return INSTANCE;
    }

    private synchronized RxBleClient client() {
        if (client == null) {
            client = RxBleClient.create(QuecBaseApp.getInstance());
        }
        return client;
    }

    public RxBleClient getBleClient() {
        return current;
    }

    public synchronized void setBleClient(RxBleClient client) {
        this.client = client;
    }
}
