// Stand-in for the Matter SDK's controller (the CHIP stack is not served): one fabric, BLE scan and
// network discovery of the stand-in devices (MatterDeviceStandIn), PASE over BLE by discriminator,
// and commissioning that checks the passcode, the attestation and the Wi-Fi credentials.
package com.galrenex.sdk.matter.client;

import android.os.Handler;
import android.os.Looper;

import com.galrenex.sdk.matter.ble.BLEScanDevice;
import com.galrenex.sdk.matter.discovery.DeviceDiscoverListener;
import com.galrenex.sdk.matter.discovery.DeviceInfo;

public class MatterClient {
    /** Failure kinds of a commissioning, as the app's MatterAuthenticationBean types them. */
    public static final int FAIL_ATTESTATION = 1;
    public static final int FAIL_OTHER = 2;
    public static final int FAIL_WIFI = 3;
    public static final int FAIL_TIMEOUT = 4;

    public interface ScanCallback {
        void onFound(BLEScanDevice device);
    }

    public interface CommissionCallback {
        void onConnected();

        /** devicePointer identifies the device waiting for the attestation decision. */
        void onAttestationFailed(long devicePointer, int attestationResult);

        void onSuccess(long nodeId, String productKey, String deviceKey, String bindingCode, DeviceInfo deviceInfo);

        void onFailure(int kind);
    }

    private static final MatterClient INSTANCE = new MatterClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceController controller = new DeviceController();
    private final long fabricId = 0x5155454300000001L;

    public static MatterClient getInstance() {
        return INSTANCE;
    }

    public long getFabricId() {
        return fabricId;
    }

    public DeviceController getDeviceController() {
        return controller;
    }

    /** Reports the stand-in device advertising this discriminator over BLE, if any. */
    public void scanBle(int discriminator, ScanCallback callback) {
        handler.post(() -> {
            MatterDeviceStandIn d = MatterDeviceStandIn.find(discriminator);
            if (d != null && !d.onNetwork && !d.commissioned) {
                callback.onFound(new BLEScanDevice("MATTER-" + discriminator, discriminator));
            }
        });
    }

    /** Looks for a device answering this discriminator on the local network. */
    public void discover(int discriminator, DeviceDiscoverListener listener) {
        handler.post(() -> {
            MatterDeviceStandIn d = MatterDeviceStandIn.find(discriminator);
            if (d != null && d.onNetwork) {
                listener.onDeviceDiscovered(new DeviceInfo("127.0.0.1", 5540, discriminator, d.vendorId, d.productId));
            }
        });
    }

    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The controller of this fabric: commissioning sessions keyed by node id. */
    public static class DeviceController {
        private MatterDeviceStandIn pending;
        private CommissionCallback pendingCallback;
        private String pendingSsid;
        private String pendingPwd;
        private long pendingNodeId;

        /** Opens a BLE session to the device with this discriminator. */
        public void connect(int discriminator, CommissionCallback callback) {
            MatterDeviceStandIn d = MatterDeviceStandIn.find(discriminator);
            if (d == null || d.commissioned) {
                callback.onFailure(FAIL_OTHER);
            } else {
                callback.onConnected();
            }
        }

        /** Commissions the device: passcode, attestation, then the Wi-Fi it is to join (none on-network). */
        public void pairDevice(int discriminator, long passcode, long nodeId, String ssid, String pwd, CommissionCallback callback) {
            MatterDeviceStandIn d = MatterDeviceStandIn.find(discriminator);
            if (d == null || d.passcode != passcode) {
                callback.onFailure(FAIL_OTHER);
                return;
            }
            pending = d;
            pendingCallback = callback;
            pendingSsid = ssid;
            pendingPwd = pwd;
            pendingNodeId = nodeId;
            if (!d.attestationValid) {
                callback.onAttestationFailed(System.identityHashCode(d), 1);
                return;
            }
            finish();
        }

        /** Result 0 continues the commissioning the attestation stopped; any other value ends it as failed. */
        public void continueCommissioningAfterDeviceAttestation(long devicePointer, int result) {
            if (pending == null || System.identityHashCode(pending) != devicePointer) {
                return;
            }
            if (result == 0) {
                finish();
            } else {
                CommissionCallback cb = pendingCallback;
                pending = null;
                cb.onFailure(FAIL_OTHER);
            }
        }

        private void finish() {
            MatterDeviceStandIn d = pending;
            CommissionCallback cb = pendingCallback;
            pending = null;
            pendingCallback = null;
            if (!d.onNetwork && (pendingSsid == null || !pendingSsid.equals(d.routerSsid)
                    || !String.valueOf(pendingPwd).equals(d.routerPwd))) {
                cb.onFailure(FAIL_WIFI);
                return;
            }
            d.nodeId = pendingNodeId;
            d.goOnline();
            cb.onSuccess(pendingNodeId, d.productKey, d.deviceKey, d.bindingCode,
                    new DeviceInfo("127.0.0.1", 5540, d.discriminator, d.vendorId, d.productId));
        }

        public void stopDevicePairing(long nodeId) {
            if (pending != null && pendingNodeId == nodeId) {
                pending = null;
                pendingCallback = null;
            }
        }

        public void close() {
            pending = null;
            pendingCallback = null;
        }
    }
}
