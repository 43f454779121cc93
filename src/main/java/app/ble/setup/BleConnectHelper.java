/*
 * Checks location and Bluetooth readiness before a BLE connection, guides the user through dialogs
 * when something is missing, and otherwise connects and polls until the channel comes up.
 * connectBleDevice gets a mode from ConnectModeDetector: modes 1 and 2 open a dialog whose buttons
 * dismiss it, open system settings, or run a runtime permission request; any other mode calls
 * startBleConnection. That method shows a loading indicator, starts a ConnectTimer and asks
 * DeviceChannelManager to open the BLE channel. The timer's tasks check IotChannelManager on each
 * tick and at timeout, so the caller's context must be an activity of the cast types.
 */
package app.ble.setup;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import ui.toast.ToastUtils2;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity;

import app.callback.DeviceChannelManager;
import connect.ConnectListener;
import logging.Logger;
import permission.PermissionHelper;
import app.permission.dialog.BluetoothPermissionDialog;
import app.permission.dialog.LocationPermissionDialog;

import java.util.List;

/**
 * 蓝牙连接流程辅助类
 * 处理蓝牙连接前的权限检查和连接流程
 */
public class BleConnectHelper {
    
    /**
     * Total polling window of 30 s; with the 3 s interval below, the channel is checked roughly
     * ten times before onFinish runs the timeout check.
     */
    private static final long CONNECT_TIMEOUT = 30000;
    /**
     * Gap between channel checks. A shorter value reports success sooner but posts more tasks to
     * the UI thread.
     */
    private static final long CONNECT_COUNTDOWN_INTERVAL = 3000;

    // 蓝牙扫描所需权限
    private static final String[] scanPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
    }
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    // 定位权限
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 蓝牙权限
    private static final String[] blePermissions = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * 连接蓝牙设备
     * @param context 上下文
     * @param bleDeviceModel 蓝牙设备模型
     * @param backToHomePage 连接成功后是否通知监听器
     * @param listener 连接监听器
     */
    public void connectBleDevice(Context context, QuecDeviceModel bleDeviceModel, boolean backToHomePage, ConnectListener listener) {
        // The mode is read once per call. Granting a permission from the dialogs does not start a
        // connection, so the user must trigger connectBleDevice again afterwards.
        ConnectModeDetector detector = new ConnectModeDetector();
        int mode = detector.detectMode(context);
        
        // 1: 提示定位权限, 2: 提示蓝牙权限, 其他: 直接连接
        if (mode == 1) {
            showLocationPermissionDialog(context);
        } else if (mode == 2) {
            showBluetoothPermissionDialog(context);
        } else {
            // The context must be a QuecBaseCommonActivity, or this cast throws
            // ClassCastException; the same object is passed both as the activity (for the loading
            // indicator) and as the plain context.
            startBleConnection((QuecBaseCommonActivity) context, context, bleDeviceModel, backToHomePage, listener);
        }
    }

        /**
         * Builds a fresh dialog on each call. Quit only cancels it, the system button opens
         * location source settings, and the app button starts the runtime request for fine
         * location.
         */
        private void showLocationPermissionDialog(Context context) {
            LocationPermissionDialog locationPermissionDialog = new LocationPermissionDialog(context);
            locationPermissionDialog.setOnQuitClickListener(() -> dismissLocationDialog(locationPermissionDialog));
            locationPermissionDialog.setOnGoSystemLocationClickListener(() -> openLocationSettings(locationPermissionDialog, context));
            locationPermissionDialog.setOnGoAppLocationClickListener(() -> requestLocationPermissionFlow(context, locationPermissionDialog));
            locationPermissionDialog.show();
        }
        
        /**
         * Mirrors the location dialog for Bluetooth. The system button enables Bluetooth, and the
         * app button requests the Bluetooth runtime permissions.
         */
        private void showBluetoothPermissionDialog(Context context) {
            BluetoothPermissionDialog bluetoothPermissionDialog = new BluetoothPermissionDialog(context);
            bluetoothPermissionDialog.setOnQuitClickListener(() -> dismissBleDialog(bluetoothPermissionDialog));
            bluetoothPermissionDialog.setOnGoSystemBlueToothClickListener(() -> openBluetoothSettings(context, bluetoothPermissionDialog));
            bluetoothPermissionDialog.setOnGoAppBlueToothClickListener(() -> requestBlePermissionFlow(context, bluetoothPermissionDialog));
            bluetoothPermissionDialog.show();
        }
        
        private static void dismissLocationDialog(LocationPermissionDialog locationPermissionDialog) {
            locationPermissionDialog.cancel();
        }
        
        /**
         * The dialog is cancelled before settings open, so it is gone when the user comes back;
         * the connection is not retried.
         */
        private static void openLocationSettings(LocationPermissionDialog locationPermissionDialog, Context context) {
            locationPermissionDialog.cancel();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        }
        
        /**
         * The cast to FragmentActivity is required by PermissionHelper.request, so a context that
         * is not a FragmentActivity fails here.
         */
        private static void requestLocationPermissionFlow(Context context, LocationPermissionDialog locationPermissionDialog) {
            requestLocationPermission((FragmentActivity) context, result -> {
                handleLocationPermissionResult(context, locationPermissionDialog, result);
            });
        }
        
        /**
         * A true result refreshes the dialog with the current location switch and permission
         * state. A false result means the permission can no longer be asked in-app, so the app
         * settings page is opened instead. The dialog is cancelled in both branches.
         */
        private static void handleLocationPermissionResult(Context context, LocationPermissionDialog locationPermissionDialog, QuecResult<Boolean> result) {
            if (result.getData()) {
                boolean locationEnabled = isLocationEnabled(context);
                boolean hasPermission = hasLocationPermission(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    locationPermissionDialog.updateStatus(locationEnabled, hasPermission);
                }
            } else {
                SettingsUtils.openAppSettings((Activity) context);
            }
            locationPermissionDialog.cancel();
        }
        
        private static void dismissBleDialog(BluetoothPermissionDialog bluetoothPermissionDialog) {
            bluetoothPermissionDialog.cancel();
        }
        
        /**
         * On API 31+ enabling Bluetooth needs BLUETOOTH_CONNECT. Without the Bluetooth
         * permissions, only a warning toast is shown and the dialog stays open so the user can
         * grant them first.
         */
        private static void openBluetoothSettings(Context context, BluetoothPermissionDialog bluetoothPermissionDialog) {
            if (!hasBlePermissions(context)) {
                ToastUtils2.showWarning(context.getString(R.string.quec_please_open_app_ble_first));
                return;
            }
            bluetoothPermissionDialog.cancel();
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        
        private static void requestBlePermissionFlow(Context context, BluetoothPermissionDialog bluetoothPermissionDialog) {
            requestBlePermissions((FragmentActivity) context, result -> {
                handleBlePermissionResult(context, bluetoothPermissionDialog, result);
            });
        }
        
        /**
         * Same flow as the location handler, but the refreshed state is the Bluetooth switch and
         * the three Bluetooth permissions.
         */
        private static void handleBlePermissionResult(Context context, BluetoothPermissionDialog bluetoothPermissionDialog, com.galrenex.basic.common.entity.QuecResult<Boolean> result) {
            if (result.getData()) {
                boolean bluetoothEnabled = LocationUtils.isBluetoothEnabled();
                boolean hasBlePermission = hasBlePermissions(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bluetoothPermissionDialog.updateStatus(bluetoothEnabled, hasBlePermission);
                }
            } else {
                SettingsUtils.openAppSettings((Activity) context);
            }
            bluetoothPermissionDialog.cancel();
        }

    /**
     * Holds the timer from the most recent startBleConnection call. Calling again replaces it
     * without cancelling the earlier timer.
     */
    CountDownTimer countDownTimer;

    private void startBleConnection(QuecBaseCommonActivity quecBaseActivity, Context context, QuecDeviceModel quecDeviceModel, boolean backHome, ConnectListener listener){
        quecBaseActivity.showLoading(QuecBaseApp.getInstance().getString(R.string.quec_wifi_channel_ble_connecting));
        // The timer starts before connectChannel so that polling covers the whole attempt. Each
        // call replaces the countDownTimer field; each timer's tasks cancel only that timer.
        countDownTimer = new ConnectTimer(CONNECT_TIMEOUT, CONNECT_COUNTDOWN_INTERVAL,context,quecDeviceModel,backHome,listener);
        countDownTimer.start();
        // The application context is handed to the channel manager, so the connection request
        // holds no reference to the activity. The timer keeps the activity for UI work.
        DeviceChannelManager.getInstance().connectChannel(context.getApplicationContext(), quecDeviceModel, SendMode.QuecIotDataSendModeBLE);
    }

    /**
     * Each timer's tasks report and cancel only that timer, never the helper's current
     * countDownTimer.
     */
    private class ConnectTimer extends CountDownTimer {
        
        /**
         * backHome is stored as shouldNotifyResult and only decides whether the listener hears
         * about success. Loading and toasts happen either way.
         */
        public ConnectTimer(long millisInFuture, long countDownInterval, Context context, QuecDeviceModel quecDeviceModel, boolean backHome, ConnectListener listener) {
            super(millisInFuture, countDownInterval);
            this.context = context;
            this.quecDeviceModel = quecDeviceModel;
            this.shouldNotifyResult = backHome;
            this.connectListener = listener;
        }

        /**
         * Runs once when the 30 s expire without a cancel. The check is posted to the activity's
         * UI thread because it hides the loading view and shows toasts.
         */
        @Override
        public void onFinish() {
            ((QuecBaseCommonActivity) ConnectTimer.this.context).runOnUiThread(new ConnectTimeoutTask(ConnectTimer.this));
        }

        /**
         * Each tick posts a success check. While the channel is down the task does nothing; the
         * first tick that finds it up reports success and cancels the timer.
         */
        @Override
        public void onTick(long l) {
            ((QuecBaseCommonActivity) ConnectTimer.this.context).runOnUiThread(new ConnectSuccessTask(ConnectTimer.this));
        }
        
        /**
         * Handles the case where the channel came up after the last tick but before the timeout by
         * delegating to the success task. The listener is never told about a failure.
         */
        private class ConnectTimeoutTask implements Runnable {
            private final ConnectTimer connectTimer;
            
            ConnectTimeoutTask(ConnectTimer connectTimer) {
                this.connectTimer = connectTimer;
            }
            
            @Override
            public void run() {
                // Channel still down: hide loading and show the failure. Channel up: the success
                // task hides loading and reports the connection.
                if(!IotChannelManager.getInstance().isChannelEnabled(connectTimer.quecDeviceModel.getChannelId(), QuecIotChannelTypeMask.getChannelTypeBle())){
                    ((QuecBaseCommonActivity) connectTimer.context).hideLoading(false);
                    // Failure is only shown to the user as a toast; the connect request itself is
                    // not cancelled here.
                    ToastUtils2.showError(QuecBaseApp.getInstance().getString(R.string.quec_smart_config_ble_connect_failed));
                } else {
                    new ConnectSuccessTask(connectTimer).run();
                }
            }
        }
        
        /**
         * The success path runs only when the BLE channel for the device's channel id is enabled,
         * whether called from a tick or from the timeout task.
         */
        private class ConnectSuccessTask implements Runnable {
            private final ConnectTimer connectTimer;
            
            ConnectSuccessTask(ConnectTimer connectTimer) {
                this.connectTimer = connectTimer;
            }
            
            @Override
            public void run() {
                if(IotChannelManager.getInstance().isChannelEnabled(connectTimer.quecDeviceModel.getChannelId(), QuecIotChannelTypeMask.getChannelTypeBle())){
                    ((QuecBaseCommonActivity) connectTimer.context).hideLoading(false);
                    ToastUtils2.showSuccess(QuecBaseApp.getInstance().getString(R.string.quec_wifi_channel_ble_success));
                    // For example, with backHome false the user still sees the success toast, but
                    // the listener receives nothing.
                    if(connectTimer.isShouldNotifyResult()){
                        ConnectResultNotifier.notifySuccess(connectTimer.connectListener);
                    }
                    Logger.i("蓝牙通道连接成功");
                    // Cancelling stops further ticks and prevents onFinish, so a success is never
                    // followed by the timeout failure toast.
                    connectTimer.cancel();
                }
            }
        }
        
        private Context context;
        private QuecDeviceModel quecDeviceModel;
        private boolean shouldNotifyResult;
        private ConnectListener connectListener;
        
        private boolean isShouldNotifyResult() {
            return shouldNotifyResult;
        }
    }

    /**
     * Location counts as on when either provider is enabled. For example, GPS off and network on
     * returns true.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return  gpsProvider || networkProvider;
    }

    public static boolean hasLocationPermission(Context context) {
        // Below API 23 permissions are granted at install, so this returns true. From API 23 on it
        // checks fine location only.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? ContextCompat.checkSelfPermission(context, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED : true;
    }

    /**
     * There are three outcomes. Already granted gives true immediately. If a rationale should be
     * shown, false is returned without prompting, which makes the dialog handler open app
     * settings. Otherwise the system request runs and its allGranted flag is reported.
     */
    public static void requestLocationPermission(FragmentActivity activity, QuecCallback<Boolean> callback) {
        if (PermissionHelper.hasPermission(activity, locationPermissions[0])) {
            callback.onResult(new QuecResult<>(true, true));
        } else if (PermissionHelper.shouldShowRationale(activity, locationPermissions[0])) {
            callback.onResult(new QuecResult<>(false, false));
        } else {
            PermissionHelper.request(activity).permissions(locationPermissions[0]).callback((allGranted, granted, denied) -> {
                notifyLocationPermissionResult(callback, allGranted, granted, denied);
            });
        }
    }

    /**
     * Only allGranted matters; the granted and denied lists are not read. With a single permission
     * requested, allGranted equals whether fine location was granted.
     */
    private static void notifyLocationPermissionResult(QuecCallback<Boolean> callback, boolean allGranted, List<String> granted, List<String> denied) {
        if (allGranted) {
            callback.onResult(new QuecResult<>(true, true));
        } else {
            callback.onResult(new QuecResult<>(false, false));
        }

    }

    /**
     * Before API 31 these three permissions are not runtime permissions, so this returns true.
     * From API 31 the first one not granted returns false, and all three must pass for true.
     */
    public static boolean hasBlePermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        for (String permission : blePermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first entry, BLUETOOTH_SCAN, decides the two early paths. The request path asks for
     * all three Bluetooth permissions together.
     */
    public static void requestBlePermissions(FragmentActivity activity, QuecCallback<Boolean> callback) {
        if (PermissionHelper.hasPermission(activity, blePermissions[0])) {
            callback.onResult(new QuecResult<>(true, true));
        } else if (PermissionHelper.shouldShowRationale(activity, blePermissions[0])) {
            callback.onResult(new QuecResult<>(false, false));
        } else {
            PermissionHelper.request(activity).permissions(blePermissions).callback((allGranted, granted, denied) -> {
                notifyBlePermissionResult(callback, allGranted, granted, denied);
            });
        }
    }

    /**
     * The result is true only if every requested Bluetooth permission was granted; a partial grant
     * reports false, and the lists are ignored.
     */
    private static void notifyBlePermissionResult(QuecCallback<Boolean> callback, boolean allGranted, List<String> granted, List<String> denied) {
        if (allGranted) {
            callback.onResult(new QuecResult<>(true, true));
        } else {
            callback.onResult(new QuecResult<>(false, false));
        }
    }
}
