/*
 * Manages Bluetooth LE scanning, connections to several devices at once keyed by MAC address, MTU
 * requests, writes and notifications through RxAndroidBle. connectDevice builds a per-MAC
 * connection observable that ends when that MAC's trigger subject emits, stores it, and gathers
 * every subscription for that MAC in one CompositeDisposable. setMtu, write and setNotify reach
 * the stored observable only through withConnection, which requires the device to report
 * CONNECTED. A DISCONNECTED state fires the trigger, drops the stored observable and clears the
 * subscriptions. Incoming notifications are first matched against pending requests keyed by MAC
 * plus a length read from the payload, while a main-looper handler reports timeouts.
 */
package ble.multiconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.galrenex.app.blesdk.ble.ScanDevice;
import com.galrenex.basic.common.utils.ThreadUtils;

import config.BleConfig;
import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import listener.ConnectionStateListener;
import logging.Logger;
import provider.BleClientProvider;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import app.scheduler.MainScheduler;
import sharing.ConnectionSharing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class MultiConnectionBleServiceImpl {

    private static final String TAG = "MultiConnectionBleServiceImpl";
    /**
     * Bytes of an ATT write that carry opcode and handle rather than data. write subtracts this
     * from BleConfig.mtu to size each packet, so an MTU of 23 leaves 20 data bytes.
     */
    private static final int ATT_HEADER_SIZE = 3;

    /**
     * Subscription of the current scan; isScanning reads it and stopScan disposes it.
     */
    private Disposable scanDisposable;
    /**
     * Pending deferred scan start or scan retry posted through ThreadUtils. It is cancelled and
     * nulled before a new scan starts and in stopScan.
     */
    private Runnable delayedRunnable;

    /**
     * Bluetooth base UUID; onScanResult reads the advertised service data stored under it.
     */
    private final ParcelUuid baseUuid = ParcelUuid.fromString("00000000-0000-1000-8000-00805f9b34fb");
    /**
     * Per-MAC subjects that end the connection observable through takeUntil.
     * ensureDisconnectTriggerSubject creates them on demand, and handleDisconnect removes each one
     * once it has fired.
     */
    private final HashMap<String, PublishSubject<Boolean>> disconnectTriggerSubject = new HashMap<>();
    /**
     * Connection observable per MAC, stored only if absent, read by withConnection and removed by
     * handleDisconnect.
     */
    private final HashMap<String, Observable<RxBleConnection>> connectionObservables = new HashMap<>();


    private final RxBleClient bleClient;
    /**
     * Pending responses keyed by MAC followed by a decimal payload length, e.g. mac + "258".
     * completeResponse and onRequestTimeout each remove the entry they resolve.
     */
    private final Map<String, PendingRequest> requestMap = new HashMap<>();
    /**
     * One CompositeDisposable per MAC holding the connection, state and per-operation
     * subscriptions. It is cleared rather than disposed, so the same container is reused on the
     * next connect.
     */
    private final HashMap<String, CompositeDisposable> connectedMap = new HashMap<>();
    private final HashMap<String, ConnectionStateListener> connectionStatesListener = new HashMap<>();

    /**
     * Time in ms of the last stopScan or deferred start; the initial 0 lets the first scan start
     * at once.
     */
    private long lastScanTime = 0L;

    private final HashMap<String, BluetoothGattCharacteristic> map_Notify = new HashMap<>();
    /**
     * Posts timeout messages on the main looper whose obj is the pending-request key.
     */
    private final TimeoutHandler timeoutHandler;


    public MultiConnectionBleServiceImpl() {
        timeoutHandler = new TimeoutHandler(this);
        bleClient = BleClientProvider.getInstance().getBleClient();
    }

    /**
     * The holder class creates the instance on the first call, and class initialization runs it
     * only once even across threads.
     */
    public static MultiConnectionBleServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        static final MultiConnectionBleServiceImpl INSTANCE = new MultiConnectionBleServiceImpl();
    }

    /**
     * The context is not used; every call returns the same shared instance.
     */
    public MultiConnectionBleServiceImpl withContext(Context context) {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取有效的返回结果时，表示请求成功
     *
     * @param mac mac
     * @return 是否成功
     */
    private boolean completeResponse(String mac, byte[] data) {
        // Example: bytes 5 and 6 of 0x01 and 0x02 give length 258 and the key mac + "258". Data
        // shorter than 7 bytes gives length 0 and the key mac + "0".
        int length = readPayloadLength(data);
        PendingRequest pendingRequest = requestMap.get(mac + length);
        if (pendingRequest == null) {
            return false;
        }
        requestMap.remove(mac + length);
        // Cancels the pending timeout message for this request, then the callback gets the raw
        // notification data.
        timeoutHandler.removeMessages(0, mac + length);
        WriteCallback callback = pendingRequest.getCallback();
        callback.onSuccess(data);
        return true;
    }

    /**
     * 对外提供的连接接口
     *
     * @param channelId 通道id
     * @param mac       mac
     */
    public void connectDevice(String channelId, String mac, ConnectCallback connectCallback) {
        logDebug("connectDevice, channelId: " + channelId + " ,mac: " + mac);
        final RxBleDevice rxBleDevice = bleClient.getBleDevice(mac);
        // When already connected, success is reported at once and no connection or state
        // subscription is created.
        if (isConnected(mac)) {
            connectCallback.onConnected(channelId, mac);
            return;
        }

        // Every state change for this MAC, delivered on the main scheduler, goes through
        // onConnectionStateChange, which tears the connection down on DISCONNECTED.
        Disposable stateDisposable = rxBleDevice.observeConnectionStateChanges()
                .observeOn(MainScheduler.getMainScheduler())
                .forEach(state -> dispatchStateChange(mac, state));

        // Stored only if no container exists for the MAC. After an earlier disconnect, the cleared
        // container stays in the map and is reused.
        putConnectDisposable(mac, new CompositeDisposable());
        Observable<RxBleConnection> connectionObservable = createConnection(mac);
        // Stored so that withConnection can reach this connection; handleDisconnect removes it
        // again.
        putConnectObservable(mac, connectionObservable);
        // Subscribing here starts the connection. onConnected fires for each emitted
        // RxBleConnection, and onError gets connection failures.
        Disposable connectDisposable = connectionObservable.observeOn(MainScheduler.getMainScheduler())
                .subscribe(bleConnection -> notifyConnected(connectCallback, channelId, mac, bleConnection),
                        t -> onConnectError(connectCallback, channelId, mac, t));

        getConnectDisposable(mac).add(connectDisposable);
        getConnectDisposable(mac).add(stateDisposable);
    }

    /**
     * 对外提供的查询蓝牙连接状态接口
     *
     * @param mac mac
     * @return 是否连接
     */
    public boolean isConnected(String mac) {
        // Looks up the device object and compares the library's current state; no connection is
        // attempted.
        return bleClient.getBleDevice(mac).getConnectionState() ==
                RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * 请求MTU
     *
     * @param mac        mac
     * @param mtu        mtu
     * @param mtuCallback mtuCallback
     */
    public void setMtu(String mac, int mtu, MtuCallback mtuCallback) {
        logDebug("setMtu, mac: " + mac + " ,mtu: " + mtu);
        // Without a callback, nothing is requested.
        if (mtuCallback == null) return;
        withConnection(mac, (bleConnection) -> mtuRequest(mtu, mtuCallback, bleConnection));
    }

    /**
     * take(1) makes only the first emitted connection receive the MTU request. The result or error
     * arrives on the main scheduler.
     */
    private static Disposable mtuRequest(int mtu, MtuCallback mtuCallback, Observable<RxBleConnection> bleConnection) {
        return bleConnection
                .take(1L)
                .flatMapSingle(connection -> connection.requestMtu(mtu))
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(mtuCallback::onSuccess, mtuCallback::onError);
    }

    /**
     * 对外提供的写数据接口
     *
     * @param mac            mac
     * @param characteristicId characteristicId
     * @param bytes           bytes
     * @param writeCallback   writeCallback
     */
    public synchronized void write(String mac, String characteristicId,
                      byte[] bytes, WriteCallback writeCallback) {
        // Example: BleConfig.mtu 23 gives 20, so a 50-byte payload is sent chunked as 20, 20 and
        // 10 bytes, while a 20-byte one goes in a single write.
        int maxDataLength = BleConfig.mtu - ATT_HEADER_SIZE;
        if (bytes.length <= maxDataLength) {
            withConnection(mac, bleConnection -> writeSingle(characteristicId, bytes, writeCallback, bleConnection));
        } else {
            // Read offset into bytes, shared by the chunk loop; it starts at 0 for each write
            // call.
            AtomicReference<Integer> processedBytesCounter = new AtomicReference<>(0);
            withConnection(mac, bleConnection -> writeChunked(
                    processedBytesCounter,
                    maxDataLength,
                    bytes,
                    characteristicId,
                    writeCallback,
                    bleConnection
            ));
        }
    }

    private static Disposable writeSingle(String characteristicId, byte[] bytes, WriteCallback writeCallback, Observable<RxBleConnection> bleConnection) {
        // Each connection emission writes the whole payload once. onSuccess receives the bytes the
        // library returns for that write.
        return bleConnection.flatMapSingle(connection -> writeCharacteristic(characteristicId, bytes, connection)
                ).subscribe(writeCallback::onSuccess, writeCallback::onError);
    }

    private static Single<byte[]> writeCharacteristic(String characteristicId, byte[] bytes, RxBleConnection connection) throws Exception {
        return connection.writeCharacteristic(UUID.fromString(characteristicId), bytes);
    }

    private static Disposable writeChunked(AtomicReference<Integer> processedBytesCounter, int maxDataLength, byte[] bytes, String characteristicId, WriteCallback writeCallback, Observable<RxBleConnection> bleConnection) {
        // The caller's original bytes go to onSuccess once the last chunk finishes; the per-chunk
        // results are not passed on.
        return bleConnection.flatMap(connection ->
                        chunkedWrite(processedBytesCounter, maxDataLength, bytes, connection, characteristicId)).subscribe(bytesOut -> writeOnComplete(writeCallback, bytes, bytesOut),
                writeCallback::onError);
    }

    /**
     * Reports the full original payload; result is not used.
     */
    private static void writeOnComplete(WriteCallback writeCallback, byte[] bytes, byte[] result) throws Exception {
        writeCallback.onSuccess(bytes);
    }

    /**
     * Queues every chunk of the payload on the connection at once, in order, while write holds its
     * lock, so that no other payload's write comes between two of its chunks (the device would
     * get neither whole). The caller hears once, when the last chunk is written.
     */
    private static ObservableSource<byte[]> chunkedWrite(AtomicReference<Integer> processedBytesCounter, int maxDataLength, byte[] bytes, RxBleConnection connection, String characteristicId) throws Exception {
        // The loop runs on the calling thread and advances the counter as each Single is built.
        // The Singles are cold, so no data is sent until flatMapSingle subscribes to them.
        List<Single<byte[]>> chunks = new ArrayList<>();
        while (!isWriteComplete(processedBytesCounter, bytes)) {
            chunks.add(writeChunk(processedBytesCounter, maxDataLength, bytes, connection, characteristicId, chunks.size()));
        }
        // takeLast(1) keeps only the final emission, so the subscriber sees one item after every
        // chunk has succeeded, and an error in any chunk ends the whole stream.
        return Observable.fromIterable(chunks).flatMapSingle(chunk -> chunk).takeLast(1);
    }

    private static Single<byte[]> writeChunk(AtomicReference<Integer> processedBytesCounter, int maxDataLength, byte[] bytes, RxBleConnection connection, String characteristicId, Integer index) throws Exception {

        // Example: with the counter at 40, a maximum of 20 and 50 bytes, this copies bytes 40 to
        // 49 (10 bytes) and sets the counter to 50, which ends the loop.
        int endIndex = Math.min(processedBytesCounter.get() + maxDataLength, bytes.length);
        byte[] chunk = Arrays.copyOfRange(bytes, processedBytesCounter.get(), endIndex);
        processedBytesCounter.set(endIndex);
        Logger.d("package length: " + chunk.length);
        return connection.writeCharacteristic(UUID.fromString(characteristicId), chunk);
    }

    private static boolean isWriteComplete(AtomicReference<Integer> processedBytesCounter, byte[] bytes) throws Exception {
        // A counter equal to the payload length ends the loop.
        return processedBytesCounter.get() >= bytes.length;
    }

    public void scan(String name, String macAddress, ScanCallback scanCallback) {
        // Goes through the throttled path, so a call shortly after a stop is deferred.
        startScanThrottled(name, macAddress, 1, scanCallback);
    }

    /**
     * 开始扫描
     *
     * @param name       根据name进行筛选
     * @param macAddress 根据mac地址进行筛选
     * @param type       扫描设置类型
     */
    public void startScanThrottled(String name, String macAddress, final int type,
                                   final ScanCallback scanCallback) {
        logDebug("scan, name: " + name + " ,mac: " + macAddress + " ,type: " + type
                + " ,bltAdapter enabled-:" + BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Drops any queued deferred start or retry, so only the newest request can start a scan.
        if (delayedRunnable != null) {
            ThreadUtils.cancel(delayedRunnable);
            delayedRunnable = null;
        }

        // stopScan also stamps lastScanTime with the current time.
        if (isScanning()) {
            stopScan();
        }

        // Only a gap strictly between 0 and 800 ms postpones the start. Example: last stop at
        // 10000 and a call at 10300 gives 300 ms, so the start is posted 800 ms later and
        // lastScanTime becomes 10300. A gap of 0 ms, or of 800 ms or more, starts the scan at
        // once.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastScanTime > 0 && currentTime - lastScanTime < 800) {
            logDebug("delay start scan");
            lastScanTime = currentTime;
            // The deferred call scans with this call's arguments; cancelling delayedRunnable drops
            // it.
            delayedRunnable = ThreadUtils.postDelayed(
                    800,
                    () -> delayedScan(name, macAddress, scanCallback, type)
            );
        } else {
            startScan(name, macAddress, scanCallback, type);
        }

    }

    private void delayedScan(String name, String macAddress, ScanCallback scanCallback, int type) {
        startScan(name, macAddress, scanCallback, type);
    }

    private void startScan(String name, String macAddress, ScanCallback scanCallback, int type) {
        logDebug("start scan");

        // On API 23 through 30 the library's runtime-permission check must pass. Otherwise nothing
        // starts, scanDisposable keeps its old value and the callback hears nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && !bleClient.isScanRuntimePermissionGranted()) {
            Logger.warn(TAG, "isScanRuntimePermissionGranted false");
            return;
        }

        // An empty or null name or address leaves that criterion unset, so two empty strings match
        // every device.
        ScanFilter.Builder builder = new ScanFilter.Builder();
        if (!TextUtils.isEmpty(name)) {
            builder.setDeviceName(name);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            builder.setDeviceAddress(macAddress);
        }
        ScanFilter sf = builder.build();
        // Results and errors are delivered on the main scheduler, and the new subscription
        // replaces scanDisposable.
        scanDisposable = bleClient
                .scanBleDevices(
                        new ScanSettings.Builder()
                                .setScanMode(BleConfig.scanMode)
                                .setCallbackType(type)
                                .build(),
                        sf
                )
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(
                        (result) -> onScanResult(scanCallback, result),
                        error -> onScanError(scanCallback, error)
                );
    }

    private void onScanError(ScanCallback scanCallback, Throwable error) throws Exception {
        scanCallback.onError(error);
        // A retry is queued only while the scan subscription is still reported live. It is stored
        // in delayedRunnable, so stopScan or a new scan cancels it.
        if (isScanning()) {
            logDebug("扫描失败，又重启了扫描");
            delayedRunnable = ThreadUtils.postDelayed(
                    3000,
                    () -> retryScan(scanCallback)
            );
        }
    }

    private void retryScan(final ScanCallback scanCallback) {
        logDebug("retry scan");
        if (isScanning()) {
            // The retry drops the original name and address filters and scans with empty ones.
            scan("", "", scanCallback);
        }
    }

    private void onScanResult(ScanCallback scanCallback, ScanResult scanResult) throws Exception {
        RxBleDevice device = scanResult.getBleDevice();
        ScanRecord record = scanResult.getScanRecord();
        // Reads only the entry for the manufacturer id given here, and only when the record has at
        // least one entry; otherwise the value is null.
        byte[] manufacturerData = record.getManufacturerSpecificData() != null && record.getManufacturerSpecificData().size() >= 1 ?
                record.getManufacturerSpecificData().get(0x00005551) : null;
        byte[] extraData = null;
        if (manufacturerData != null) {
            // copyOf pads the two fixed bytes with zeros to the full length, then the manufacturer
            // bytes fill it from index 2, so 4 manufacturer bytes give a 6-byte array.
            extraData = Arrays.copyOf(new byte[]{0x51, 0x55}, manufacturerData.length + 2);
            System.arraycopy(manufacturerData, 0, extraData, 2, manufacturerData.length);
        }
        // Devices without that entry get an empty array rather than null.
        if (extraData == null) {
            extraData = new byte[0];
        }
        ScanDevice scanDevice = new ScanDevice(device.getName(), device.getMacAddress(), extraData);
        byte[] customData = record.getServiceData(baseUuid);
        // Service data longer than two bytes is cut to its first two bytes; shorter or null data
        // is passed on as is.
        if (customData != null && customData.length > 2) {
            scanDevice.setCustomData(Arrays.copyOfRange(customData, 0, 2));
        } else {
            scanDevice.setCustomData(customData);
        }
        scanCallback.onResult(scanDevice);
    }

    /**
     * 获取当前扫描状态
     *
     * @return boolean 扫描状态
     */
    public boolean isScanning() {
        // False before the first scan and after stopScan has disposed the subscription.
        return scanDisposable != null && !scanDisposable.isDisposed();
    }

    /**
     * 订阅特征值(订阅时传入uuid，表示打开通道，需要监听传入的uuid的消息。mac放在参数中来区分多连接设备)
     *
     * @param channelId   通道
     * @param mac         mac
     * @param characteristicId characteristicId
     * @param bluetoothTipPopup bluetoothTipPopup
     * @param notifyCallback notifyCallback
     */
    public void setNotify(final String channelId, final String mac, String characteristicId,
                          BluetoothTipPopup bluetoothTipPopup, NotifyCallback notifyCallback) {
        logDebug("setNotify, channelId: " + channelId + " ,mac: " + mac);
        // Setup needs an open connection. Otherwise the popup, if given, receives the error and
        // notifyCallback is not called.
        if (isConnected(mac)) {
            // Each incoming notification on this characteristic reaches onNotifyData on the main
            // scheduler.
            withConnection(mac, bleConnection -> subscribeNotification(
                    characteristicId, bluetoothTipPopup, mac, notifyCallback, channelId, bleConnection
            ));
        } else {
            if (bluetoothTipPopup != null) {
                bluetoothTipPopup.onError(new BleException("not connect device"));
            } else {
                logError(new BleException("not connect device"));
            }
        }
    }

    private Disposable subscribeNotification(String characteristicId, BluetoothTipPopup bluetoothTipPopup, String mac, NotifyCallback notifyCallback, String channelId, Observable<RxBleConnection> bleConnection) {
        // setupNotification emits an Observable of notifications, and the second flatMap flattens
        // it so subscribers see byte arrays. The popup's onSuccess runs once per setup emission,
        // before any data arrives.
        return bleConnection.flatMap(
                        connection -> getCharacteristic(characteristicId, connection)
                ).flatMap(
                        bluetoothGattCharacteristic -> notifyWriteSuccess(bluetoothTipPopup, bluetoothGattCharacteristic))
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(
                        data -> onNotifyData(mac, notifyCallback, channelId, data),
                        throwable -> onNotifyError(notifyCallback, throwable)
                );
    }

    private static ObservableSource<Observable<byte[]>> getCharacteristic(String characteristicId, RxBleConnection connection) throws Exception {
        return connection.setupNotification(
                UUID.fromString(characteristicId),
                NotificationSetupMode.COMPAT);
    }

    /**
     * Runs when setup emits the notification stream; the popup is told then, and the stream is
     * returned unchanged.
     */
    private static ObservableSource<byte[]> notifyWriteSuccess(BluetoothTipPopup bluetoothTipPopup, Observable<byte[]> bluetoothGattCharacteristic) throws Exception {
        if (bluetoothTipPopup != null) {
            bluetoothTipPopup.onSuccess();
        }
        return bluetoothGattCharacteristic;
    }

    private void onNotifyError(NotifyCallback notifyCallback, Throwable throwable) throws Exception {
        logError(throwable);
        notifyCallback.onError(throwable);
    }

    private void onNotifyData(String mac, NotifyCallback notifyCallback, String channelId, byte[] data) throws Exception {
        // A notification that answers a pending request goes only to that request's WriteCallback;
        // all others are forwarded with the channel id.
        if (!completeResponse(mac, data)) {
            notifyCallback.onNotify(channelId, data);
        }
    }

    /**
     * 断开连接
     *
     * @param mac mac
     */
    public void disconnect(String mac) {
        logDebug("disConnect, mac: " + mac);
        // Only fires the trigger. The subscriptions for the MAC are cleared when the resulting
        // DISCONNECTED state reaches onConnectionStateChange.
        handleDisconnect(mac);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        logDebug("stopScan");
        // Stamped even when no scan is running, so a scan requested within 800 ms after this is
        // deferred.
        lastScanTime = System.currentTimeMillis();
        if (isScanning()) {
            logDebug("stopScan dispose");
            scanDisposable.dispose();
        }
        if (delayedRunnable != null) {
            ThreadUtils.cancel(delayedRunnable);
            delayedRunnable = null;
        }
    }

    /**
     * Never returns null; on first use it creates and stores an empty container.
     */
    private CompositeDisposable getConnectDisposable(String mac) {
        CompositeDisposable connectDisposable = connectedMap.get(mac);
        if (connectDisposable == null) {
            connectDisposable = new CompositeDisposable();
            connectedMap.put(mac, connectDisposable);
        }
        return connectDisposable;
    }

    private void putConnectDisposable(String mac, CompositeDisposable disposable) {
        if (!connectedMap.containsKey(mac)) {
            connectedMap.put(mac, disposable);
        }
    }

    private void cancelConnect(String mac) {
        CompositeDisposable disposables = connectedMap.get(mac);
        if (disposables != null) {
            // clear disposes every subscription in the container but leaves it usable, so the map
            // entry can be reused on reconnect.
            disposables.clear();
        }
    }

    private void onConnectionStateChange(RxBleConnection.RxBleConnectionState newState, String mac) {
        logDebug("onConnectionStateChange, mac: " + mac + " ,newState: " + newState);
        final ConnectionStateListener listener = connectionStatesListener.get(mac);
        if (listener != null) {
            // The listener receives the enum name, e.g. "CONNECTED".
            listener.onStateChanged(newState.name());
        }
        if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            logDebug("连接断开");
            // Order matters here. The trigger first ends the connection observable and drops it
            // along with its subject. cancelConnect then disposes the remaining subscriptions,
            // including the state subscription delivering this call. A later handleDisconnect for
            // the same MAC only logs, because the subject is gone.
            handleDisconnect(mac);
            cancelConnect(mac);
        }
    }

    private static void onConnectError(ConnectCallback connectCallback, String channelId, String mac, Throwable t) throws Exception {
        connectCallback.onError(channelId, mac, t);
    }

    private Observable<RxBleConnection> createConnection(String mac) {
        RxBleDevice bleDevice = bleClient.getBleDevice(mac);
        ensureDisconnectTriggerSubject(mac);
        // establishConnection(false) asks for a direct connection rather than autoConnect.
        // takeUntil completes the stream when this MAC's trigger emits.
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject.get(mac))
                .compose(ConnectionSharing.transformer());
    }

    private static void notifyConnected(ConnectCallback connectCallback, String channelId, String mac, RxBleConnection connection) throws Exception {
        connectCallback.onConnected(channelId, mac);
    }

    private void ensureDisconnectTriggerSubject(String mac) {
        // Keeps an existing subject, so a trigger that has not yet fired is reused.
        if (!disconnectTriggerSubject.containsKey(mac)) {
            disconnectTriggerSubject.put(mac, PublishSubject.create());
        }
    }

    private void withConnection(String mac, ConnectionAction action) {
        // Each failed check only logs and returns, so the action never runs and its callback is
        // never invoked.
        if (bleClient.getBleDevice(mac) == null) {
            String s = "get connect: device " + mac + " not found";
            Logger.warn(TAG, s);
            return;
        }
        if (!isConnected(mac)) {
            String s = "get connect: device " + mac + " not connected";
            Logger.warn(TAG, s);
            return;
        }
        Observable<RxBleConnection> observable = connectionObservables.get(mac);
        if (observable == null) {
            String s = "get connect: device " + mac + " connection not found";
            Logger.warn(TAG, s);
            return;
        }
        // The action's subscription joins the MAC's container, so a disconnect disposes it.
        Disposable disposable = action.apply(observable);
        getConnectDisposable(mac).add(disposable);
    }

    private void handleDisconnect(String mac) {
        PublishSubject<Boolean> trigger = disconnectTriggerSubject.get(mac);
        if (trigger != null) {
            // Emitting completes the connection stream through takeUntil. Removing the subject
            // makes createConnection build a fresh one next time.
            trigger.onNext(true);
            Logger.info(TAG, "Disconnected triggered for " + mac);
            disconnectTriggerSubject.remove(mac);
            connectionObservables.remove(mac);
        } else {
            Logger.info(TAG, "Disconnected triggered for " + mac + " fail, not found PublishSubject");
        }
    }

    private void putConnectObservable(String mac, Observable<RxBleConnection> connectionObservable) {
        if (!connectionObservables.containsKey(mac)) {
            connectionObservables.put(mac, connectionObservable);
        }
    }

    /**
     * Called from TimeoutHandler on the main looper. A key already completed by completeResponse
     * is absent and ignored.
     */
    private void onRequestTimeout(String timeoutKey) {
        PendingRequest timeoutRequest = requestMap.get(timeoutKey);
        if (timeoutRequest == null) return;

        requestMap.remove(timeoutKey);
        WriteCallback callback = timeoutRequest.getCallback();
        callback.onError(new TimeoutException("Timeout"));
    }

    public void registerStateListener(String mac, ConnectionStateListener listener) {
        connectionStatesListener.put(mac, listener);
    }

    /**
     * Reads a big-endian 16-bit length from bytes 5 and 6, ranging from 0 to 65535. Data shorter
     * than 7 bytes yields 0.
     */
    private int readPayloadLength(byte[] data) {
        int length = 0;
        if (data.length >= 7) {
            int highByte = (data[5] & 0xFF) << 8;
            int lowByte = data[6] & 0xFF;
            length = highByte | lowByte;
        }
        return length;
    }

    private static class PendingRequest {
        private WriteCallback callback;

        public WriteCallback getCallback() {
            return callback;
        }
    }

    /**
     * Handles messages on the main looper and holds the service only weakly; if the service is
     * gone, messages are ignored.
     */
    private static class TimeoutHandler extends Handler {
        private final WeakReference<MultiConnectionBleServiceImpl> serviceRef;

        public TimeoutHandler(MultiConnectionBleServiceImpl service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (serviceRef.get() != null) {
                serviceRef.get().onRequestTimeout((String) msg.obj);
            }
        }
    }

    /**
     * Receives the stored connection observable and returns the subscription it started, so
     * withConnection can keep it in the MAC's container.
     */
    private interface ConnectionAction {
        Disposable apply(Observable<RxBleConnection> connection);
    }

    private void dispatchStateChange(String mac, RxBleConnection.RxBleConnectionState state) throws Exception {
        onConnectionStateChange(state, mac);
    }

    private void logError(Throwable throwable) {
        Logger.e(TAG, throwable);
    }

    private void logDebug(String message) {
        Logger.info(TAG, message);
    }
}
