/*
 * Stand-in for a BLE device and the phone's BLE radio (not the app's code): an RxAndroidBle
 * client (client()) that scans this one device and connects to it, and the device itself, which
 * (advertising once a second while no phone is connected) answers the project's own TTLV commands on its data characteristic: heartbeat 0x7039, unbind 0x7035 (printed, unanswered), version
 * query 0x7040, a write of data points 0x13 (printed, acknowledged with 0x14 and reported with 0x15) and the file transfer (header 28738 answered with status 28739, data 28741, status 28739 both ways; printed, as is the
 * new version it then reports), plus any
 * command given to answer(); with setAuthKey, the login of the background channel: random 0x7032,
 * login 0x7033 (the key and that random; answered 0, or 2 once setBound(false)), after which its
 * packets come encrypted with the key under the random as IV. setSilent(true) stops all answers; refuseAt(offset) refuses the data
 * fragment at that offset. Transparent data (cmd 0x23) goes both ways: kept in transparentReceived, sent with
 * pushTransparent.
 */
package standin;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import receiver.DataReceiver;

/**
 * Plays one BLE peripheral for the app's BLE stack through dynamic proxies of RxBleDevice,
 * RxBleConnection and ScanRecord, reached through the RxBleClient that client() returns. A write
 * goes from writeCharacteristic to onWrite, where decoder.packetSlice yields TTLV packets; each
 * packet is kept in received and, unless the device is silent, handle answers it from answers or
 * from its built-in cases. Answers pass through send and notifyPhone, which cut them into
 * notifications of mtu - 3 bytes on the current connection's subject. Each establishConnection
 * installs its own subject and calls decoder.reset(). Packets that the device starts itself go
 * through push on one scheduler thread.
 */
public class BleDevice {
    public final String name;
    public final String mac;
    public final String pk;
    public final List<QuecTtlvCommandModel> received = new CopyOnWriteArrayList<>();
    public final ByteArrayOutputStream fileData = new ByteArrayOutputStream();
    /** The transparent data (cmd 0x23) the phone sent. */
    public final List<byte[]> transparentReceived = new CopyOnWriteArrayList<>();
    public final Map<String, String> versions = new HashMap<>();
    private final Map<Integer, Function<QuecTtlvCommandModel, List<TTLVData<?>>>> answers = new HashMap<>();
    private final BehaviorSubject<RxBleConnection.RxBleConnectionState> state =
            BehaviorSubject.createDefault(RxBleConnection.RxBleConnectionState.DISCONNECTED);
    /** Notifications of the current connection; they end with it. */
    private volatile PublishSubject<byte[]> notifications = PublishSubject.create();
    private final DecodeTools decoder = new DecodeTools();
    private final EncodeTools encoder = new EncodeTools();
    private int mtu = 23;
    private final java.util.concurrent.ScheduledExecutorService pushes = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
    private int ownPacketId = 0x8000;
    private volatile boolean silent;
    private long refuseAt = -1;
    private long pieceSize = 1024;
    private long fileSize;
    private String fileVersion;
    private String fileComNo;
    private int mode;
    private long received28741;
    private String authKey;
    private volatile boolean bound = true;
    private volatile java.util.Date scanRefusedUntil;
    private String random;
    public volatile int logins;

    public BleDevice(String name, String mac, String pk) {
        this.name = name;
        this.mac = mac;
        this.pk = pk;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void refuseAt(long offset) {
        this.refuseAt = offset;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /** The radio refuses the next scan, as Android does after too many starts, suggesting a retry at [until]. */
    public void refuseNextScan(java.util.Date until) {
        this.scanRefusedUntil = until;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setPieceSize(long pieceSize) {
        this.pieceSize = pieceSize;
    }

    public void answer(int cmd, Function<QuecTtlvCommandModel, List<TTLVData<?>>> reply) {
        answers.put(cmd, reply);
    }

    /** The advertised vendor data: version, flags, product key, IV. */
    private byte[] manufacturerData() {
        byte[] pkBytes = pk.getBytes();
        byte[] out = new byte[4 + pkBytes.length];
        out[0] = 1;
        out[1] = 0;
        out[2] = (byte) pkBytes.length;
        System.arraycopy(pkBytes, 0, out, 3, pkBytes.length);
        out[3 + pkBytes.length] = 0;
        return out;
    }

    private void onWrite(byte[] data) {
        decoder.packetSlice(data, new DataReceiver() {
            @Override
            public void onProcessing(String message) {
            }

            @Override
            public void onReceive(QuecTtlvCommandModel model) {
                received.add(model);
                if (!silent) {
                    handle(model);
                }
            }

            @Override
            public void onTransparent(QuecTtlvTransparentModel message) {
                transparentReceived.add(message.getPayloads());
            }
        });
    }

    private void handle(QuecTtlvCommandModel m) {
        Function<QuecTtlvCommandModel, List<TTLVData<?>>> custom = answers.get(m.getCmd());
        if (custom != null) {
            reply(m, custom.apply(m));
            return;
        }
        switch (m.getCmd()) {
            case 0x7032:
                random = String.format("%016x", new java.util.Random().nextLong());
                reply(m, list(new TTLVData<>(1, 3, random)));
                break;
            case 0x7033: {
                boolean known = authKey != null && authKey.equals(value(m, 1)) && random != null && random.equals(value(m, 2));
                long result = !bound ? 2L : known ? 0L : 1L;
                reply(m, list(new TTLVData<>(1, 2, result)));
                if (result == 0L) {
                    logins++;
                    decoder.setKey(java.util.Base64.getDecoder().decode(authKey));
                    decoder.setIv(random);
                    decoder.init();
                }
                break;
            }
            case 0x7039:
                reply(m, list(new TTLVData<>(3, 2, 0L)));
                break;
            case 0x7035:
                // the phone unbinds the device (printed), 1 true: it resets as well; the phone waits for no answer
                System.out.println("[BLE device " + pk + "_" + mac + "] unbound" + (Boolean.TRUE.equals(value(m, 1)) ? ", reset" : ""));
                break;
            case 0x13:
                // a write of data points (printed): acknowledged (0x14) under its packet id, and the new state reported (0x15)
                for (TTLVData<?> item : m.getPayloads()) {
                    System.out.println("[BLE device " + pk + "_" + mac + "] over BLE: " + item.getId() + "=" + item.getData());
                }
                send(0x14, m.getPacketID(), list());
                push(0x15, new ArrayList<>(m.getPayloads()));
                break;
            case 0x7040: {
                List<TTLVData<?>> coms = new ArrayList<>();
                for (Map.Entry<String, String> e : versions.entrySet()) {
                    coms.add(new TTLVData<>(1, 6, list(new TTLVData<>(1, 3, e.getKey()), new TTLVData<>(2, 3, e.getValue()))));
                }
                reply(m, list(new TTLVData<>(1, 6, coms)));
                break;
            }
            case 28738:
                fileData.reset();
                received28741 = 0;
                fileSize = ((Number) value(m, 4)).longValue();
                fileVersion = String.valueOf(value(m, 2));
                fileComNo = String.valueOf(value(m, 16));
                mode = ((Number) value(m, 11)).intValue();
                System.out.println("[BLE device " + pk + "_" + mac + "] firmware transfer: " + fileComNo + " " + fileVersion + ", " + fileSize + " bytes");
                // the header is answered with a status (28739) under the header's packet id
                send(28739, m.getPacketID(), list(new TTLVData<>(5, 2, 1L), new TTLVData<>(15, 2, pieceSize), new TTLVData<>(12, 2, 1L)));
                break;
            case 28741: {
                long offset = ((Number) value(m, 6)).longValue();
                byte[] chunk = (byte[]) value(m, 7);
                if (offset == refuseAt) {
                    reply(m, list(new TTLVData<>(10, 1, false)));
                    break;
                }
                // a fragment sent again lands where it was stored before
                if (offset == fileData.size()) {
                    fileData.write(chunk, 0, chunk.length);
                    received28741 += chunk.length;
                }
                reply(m, list(new TTLVData<>(10, 1, true)));
                boolean done = received28741 >= fileSize;
                if (received28741 % pieceSize == 0 && (!done || mode != 1)) {
                    push(28739, list(new TTLVData<>(5, 2, 8L), new TTLVData<>(6, 2, received28741)));
                }
                if (done) {
                    System.out.println("[BLE device " + pk + "_" + mac + "] firmware received: " + received28741 + " bytes");
                    push(28739, list(new TTLVData<>(5, 2, 3L)));
                }
                break;
            }
            case 28739:
                if (Long.valueOf(5L).equals(value(m, 5))) {
                    versions.put(fileComNo, fileVersion);
                    System.out.println("[BLE device " + pk + "_" + mac + "] " + fileComNo + " now at version " + fileVersion);
                    reply(m, list(new TTLVData<>(5, 2, 5L), new TTLVData<>(9, 2, 1L)));
                }
                break;
            default:
                break;
        }
    }

    private static List<TTLVData<?>> list(TTLVData<?>... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Object value(QuecTtlvCommandModel m, int id) {
        for (TTLVData<?> item : m.getPayloads()) {
            if (item.getId() == id) {
                return item.getData();
            }
        }
        return null;
    }

    private void reply(QuecTtlvCommandModel request, List<TTLVData<?>> payloads) {
        send(request.getCmd(), request.getPacketID(), payloads);
    }

    /** A packet the device starts, 50 ms later (as a device storing what it got); its ids stay clear of the phone's. */
    public void push(int cmd, List<TTLVData<?>> payloads) {
        int id = ++ownPacketId;
        pushes.schedule(() -> send(cmd, id, payloads), 50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private synchronized void send(int cmd, int packetId, List<TTLVData<?>> payloads) {
        QuecTtlvCommandModel out = new QuecTtlvCommandModel();
        out.setCmd(cmd);
        out.setPacketID(packetId);
        out.setPayloads(payloads);
        notifyPhone(encoder.encode(out, false).getCmdData());
    }

    /** Transparent data (cmd 0x23) the device sends the phone. */
    public void pushTransparent(byte[] data) {
        QuecTtlvTransparentModel out = new QuecTtlvTransparentModel();
        out.setCmd(0x23);
        out.setPacketID(++ownPacketId);
        out.setPayloads(data);
        notifyPhone(encoder.encodeTransparent(out).getCmdData());
    }

    private synchronized void notifyPhone(byte[] bytes) {
        PublishSubject<byte[]> link = notifications;
        for (int i = 0; i < bytes.length; i += mtu - 3) {
            link.onNext(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + mtu - 3)));
        }
    }

    public boolean isConnected() {
        return state.getValue() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    public void disconnect() {
        state.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED);
    }

    private RxBleConnection connection() {
        return (RxBleConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RxBleConnection.class}, (p, method, args) -> {
            switch (method.getName()) {
                case "requestMtu":
                    // Grants any MTU asked for and reports it back, where the library returns the
                    // MTU the link settled on, which can be lower. Notifications are then cut to
                    // mtu - 3 bytes, 20 at the starting 23.
                    mtu = (Integer) args[0];
                    return Single.just(mtu);
                case "writeCharacteristic":
                    return Single.fromCallable(() -> {
                        // The characteristic in args[0] is ignored, so a write to any
                        // characteristic reaches the device, unlike the library.
                        byte[] data = (byte[]) args[1];
                        onWrite(data);
                        return data;
                    });
                case "setupNotification":
                    return Observable.just(notifications.hide());
                default:
                    // Any other connection method throws UnsupportedOperationException, where the
                    // library's connection implements them.
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private final RxBleDevice device = (RxBleDevice) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RxBleDevice.class}, (p, method, args) -> {
        switch (method.getName()) {
            case "getName":
                return BleDevice.this.name;
            case "getMacAddress":
                return BleDevice.this.mac;
            case "getConnectionState":
                return state.getValue();
            case "observeConnectionStateChanges":
                return state.hide().skip(1);
            case "establishConnection":
                // A second establishConnection is accepted here and takes over the notifications,
                // whereas the library fails it with BleAlreadyConnectedException while a
                // connection is up.
                return Observable.<RxBleConnection>create(emitter -> {
                    PublishSubject<byte[]> link = PublishSubject.create();
                    notifications = link;
                    decoder.reset();
                    state.onNext(RxBleConnection.RxBleConnectionState.CONNECTED);
                    emitter.onNext(connection());
                    emitter.setCancellable(() -> {
                        link.onComplete();
                        state.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED);
                    });
                });
            case "hashCode":
                return System.identityHashCode(p);
            case "equals":
                return p == args[0];
            case "toString":
                return "BleDevice(" + BleDevice.this.mac + ")";
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    });

    private final ScanRecord record = (ScanRecord) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ScanRecord.class}, (p, method, args) -> {
        switch (method.getName()) {
            case "getManufacturerSpecificData":
                if (args != null && args.length == 1) {
                    return ((Integer) args[0]) == 0x5551 ? manufacturerData() : null;
                }
                SparseArray<byte[]> data = new SparseArray<>();
                data.put(0x5551, manufacturerData());
                return data;
            case "getServiceData":
                return null;
            case "getDeviceName":
                return BleDevice.this.name;
            default:
                // Other getters give null, so through the proxy any getter with a primitive return
                // type throws NullPointerException instead of returning a value.
                return null;
        }
    });

    /** An RxAndroidBle client whose radio sees these devices. */
    public static RxBleClient client(BleDevice... devices) {
        RxBleClient first = devices[0].client();
        return new RxBleClient() {
            @Override
            public RxBleDevice getBleDevice(String macAddress) {
                for (BleDevice d : devices) {
                    if (d.mac.equalsIgnoreCase(macAddress)) return d.device;
                }
                // An unknown address gives null here, while the library's getBleDevice gives a
                // device for any valid address.
                return null;
            }

            @Override
            public Set<RxBleDevice> getBondedDevices() {
                return Collections.emptySet();
            }

            @Override
            public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
                // The UUID form of scanning never emits here, unlike the library's.
                return Observable.never();
            }

            @Override
            public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
                List<Observable<ScanResult>> scans = new ArrayList<>();
                for (BleDevice d : devices) scans.add(d.client().scanBleDevices(scanSettings, scanFilters));
                return Observable.merge(scans);
            }

            @Override
            public BackgroundScanner getBackgroundScanner() {
                return null;
            }

            @Override
            public Observable<State> observeStateChanges() {
                return first.observeStateChanges();
            }

            @Override
            public State getState() {
                return first.getState();
            }

            @Override
            public boolean isScanRuntimePermissionGranted() {
                return true;
            }

            @Override
            public String[] getRecommendedScanRuntimePermissions() {
                return new String[0];
            }
        };
    }

    /** An RxAndroidBle client whose radio sees only this device. */
    public RxBleClient client() {
        return new RxBleClient() {
            @Override
            public RxBleDevice getBleDevice(String macAddress) {
                return mac.equalsIgnoreCase(macAddress) ? device : null;
            }

            @Override
            public Set<RxBleDevice> getBondedDevices() {
                // This client offers no bonded devices and, below, no background scanner (null).
                return Collections.emptySet();
            }

            @Override
            public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
                return Observable.never();
            }

            @Override
            public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
                // Scan settings and filters are ignored, so every scan finds the device whatever
                // its filters, unlike the library. A refusal set by refuseNextScan fails only this
                // one scan.
                java.util.Date refused = scanRefusedUntil;
                if (refused != null) {
                    scanRefusedUntil = null;
                    return Observable.error(new com.polidea.rxandroidble2.exceptions.BleScanException(
                            com.polidea.rxandroidble2.exceptions.BleScanException.UNDOCUMENTED_SCAN_THROTTLE, refused));
                }
                // it advertises once a second while no phone is connected to it
                return Observable.interval(0, 1, java.util.concurrent.TimeUnit.SECONDS)
                        .filter(i -> state.getValue() == RxBleConnection.RxBleConnectionState.DISCONNECTED)
                        .map(i -> new ScanResult(device, -50, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, record));
            }

            @Override
            public BackgroundScanner getBackgroundScanner() {
                return null;
            }

            @Override
            public Observable<State> observeStateChanges() {
                // Emits READY once and completes, whereas the library's observeStateChanges emits
                // only later adapter changes. The state here never leaves READY.
                return Observable.just(State.READY);
            }

            @Override
            public State getState() {
                return State.READY;
            }

            @Override
            public boolean isScanRuntimePermissionGranted() {
                // Scan permission always counts as granted, and no permission is recommended.
                return true;
            }

            @Override
            public String[] getRecommendedScanRuntimePermissions() {
                return new String[0];
            }
        };
    }
}
