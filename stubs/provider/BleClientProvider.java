/*
 * Stand-in for the BLE radio (not the app's code): hands the BLE stack its RxAndroidBle client.
 * On a phone that is RxBleClient.create(app); here the start command and the tests set a client
 * over stand-in devices (standin.BleDevice). The BLE stack keeps the client it was handed for the
 * life of the process, so what it gets is the radio itself, which passes each call on to the
 * client set last.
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

    private final RxBleClient radio = new RxBleClient() {
        @Override
        public RxBleDevice getBleDevice(String macAddress) {
            return current().getBleDevice(macAddress);
        }

        @Override
        public Set<RxBleDevice> getBondedDevices() {
            return current().getBondedDevices();
        }

        @Override
        public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
            return current().scanBleDevices(filterServiceUUIDs);
        }

        @Override
        public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
            return current().scanBleDevices(scanSettings, scanFilters);
        }

        @Override
        public BackgroundScanner getBackgroundScanner() {
            return current().getBackgroundScanner();
        }

        @Override
        public Observable<State> observeStateChanges() {
            return current().observeStateChanges();
        }

        @Override
        public State getState() {
            return current().getState();
        }

        @Override
        public boolean isScanRuntimePermissionGranted() {
            return current().isScanRuntimePermissionGranted();
        }

        @Override
        public String[] getRecommendedScanRuntimePermissions() {
            return current().getRecommendedScanRuntimePermissions();
        }
    };

    public static BleClientProvider getInstance() {
        return INSTANCE;
    }

    public RxBleClient getBleClient() {
        return radio;
    }

    private synchronized RxBleClient current() {
        if (client == null) {
            client = RxBleClient.create(QuecBaseApp.getInstance());
        }
        return client;
    }

    public synchronized void setBleClient(RxBleClient client) {
        this.client = client;
    }
}
