/*
 * Shows which Wi-Fi network a device is on, lists the networks it can join, and switches it to the
 * one the user picks. initData reads the intent extras and adds a manual-entry row. It then loads
 * the device status: when no old SSID was passed in, it first queries the channel for it, and then
 * requests the list from the view model, whose LiveData fills the adapter. A tap needs an enabled
 * Wi-Fi or BLE channel, then asks for a password (and a name for the manual row) and ends in
 * connectWifi, which calls switchWifi, closes the Wi-Fi channel 1.5 s later and reconnects 0.5 s
 * after that. WifiSwitchCallback and its two runnables share state with this activity through its
 * package-private fields oldSsid, currentWifi and adapter.
 */
package com.galrenex.business.wifiSwitch.module.ui.activity;

import app.ble.setup.BleConnectHelper;
import setup.WifiDataDialog;
import app.callback.DeviceChannelManager;
import callback.ResultCallback;
import connect.ConnectListener;
import dialog.ConfirmDialog;
import listener.SingleClickListener;
import logging.Logger;
import popup.DialogCallback;
import storage.KeyValueStore;
import router.Navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.business.wifiSwitch.module.databinding.QuecDeviceWifiListActivityBinding;
import com.galrenex.business.wifiSwitch.module.ui.QuecDeviceWifiListAdapter;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecConnectWifiBlePop;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiChangeFailurePop;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiChangeTimeoutPop;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiInputNamePop;
import com.galrenex.business.wifiSwitch.module.ui.dialog.QuecWifiInputPop;
import com.galrenex.business.wifiSwitch.module.viewModel.QuecDeviceWifiListViewModel;
import com.galrenex.sdk.iot.channel.kit.IotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.ChannelInfo;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.List;

/**
 * All UI updates happen on the main thread: channel callbacks are posted with runOnUiThread, and
 * delayed work uses a Handler created when the activity is constructed.
 */
public class QuecDeviceWifiListActivity extends QuecBaseVMActivity<QuecDeviceWifiListActivityBinding, QuecDeviceWifiListViewModel> {
    
    /**
     * Package-private because the switch result runnables edit its data list directly; it must
     * exist before initData calls addPresetItem.
     */
    QuecDeviceWifiListAdapter adapter;
    
    /**
     * Network the device is currently on, used to redraw the header after a failed switch and put
     * back into the list after a successful one; it starts with an empty SSID until
     * showConnectedState rebuilds it.
     */
    DeviceUtils currentWifi;

    private QuecWifiInputPop wifiInputPop = null;
    private QuecWifiInputNamePop wifiInputNamePop = null;
    /**
     * The timeout and failure dialogs are created on first use and then reused, so a later failure
     * shows the same instance instead of a new one.
     */
    private QuecWifiChangeTimeoutPop changeTimeoutPop = null;
    private QuecWifiChangeFailurePop changeFailurePop = null;

    /**
     * Package-private; it comes from the extras or the channel query, is passed to switchWifi and
     * the list query, and is overwritten by the success runnable.
     */
    String oldSsid;
    private String productKey;
    private String deviceKey;
    /**
     * Kept as text, and parsed to a long only when it is non-empty.
     */
    private String signalStrength;
    private boolean supportOnlineWifiScan;
    /**
     * Holds the no-password confirmation built by showNoPwdTip; both of its buttons cancel it.
     */
    private ConfirmDialog loadingDialog;
    /**
     * Runs the delayed close and reconnect steps of connectWifi; onDestroy clears it.
     */
    private Handler handler = new Handler();
    
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.titleBar
                .setBackListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        finish();
                    }
                })
                .updateViews();
        
        // addPresetItem in initData writes into this adapter, so it has to be created here first.
        adapter = new QuecDeviceWifiListAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            }
        });
        
        // 关闭Item变更动画
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
    
                // The channel id is productKey and deviceKey joined by an underscore, e.g. "A1"
                // and "B2" give "A1_B2", matching the id used in connectWifi and loadDeviceStatus.
                String deviceId = productKey + "_" + deviceKey;
                boolean bleState = IotChannelManager.getInstance().isChannelEnabled(deviceId, QuecIotChannelTypeMask.getChannelTypeBle());
                
                boolean wifiState = IotChannelManager.getInstance().isChannelEnabled(deviceId, QuecIotChannelTypeMask.getChannelTypeWifi());
                // With neither channel enabled a switch cannot be sent, so the user is offered a
                // BLE connection or the system Wi-Fi settings instead.
                if (!wifiState && !bleState) {
                    showConnectBlePop(QuecDeviceWifiListActivity.this);
                    return;
                }

                // Every row, including the manual-entry row, is a DeviceUtils.
                DeviceUtils wifiItem = (DeviceUtils) adapter.getData().get(position);
                String ssid = wifiItem.getSsid();
                long rssi = wifiItem.getRssi();
                // The manual-entry row also needs a network name; a listed network only needs a
                // password for its own SSID.
                if (wifiItem.isInput()) {
                    showWifiInputNamePop(rssi);
                } else {
                    showWifiInputPop(ssid,rssi);
                }
            }
        });
    }
    
    @NonNull
    @Override
    public QuecDeviceWifiListActivityBinding inflateBinding() {
        return QuecDeviceWifiListActivityBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<QuecDeviceWifiListViewModel> getViewModelClass() {
        return QuecDeviceWifiListViewModel.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending close or reconnect steps, so they do not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void observeData() {
        // Raw List observer; null values are ignored in showWifiList.
        viewModel.wifiList.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List wifiListBeans) {
                showWifiList(wifiListBeans);
            }
        });
    }
    
    private void showWifiList(List wifiListBeans) {
        if (wifiListBeans == null) return ;
        // Replaces the adapter data with the new list and hides the progress indicator shown by
        // requestDeviceWifi.
        adapter.setList(wifiListBeans);
        binding.progressView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        
        // Gives the failure runnable a non-null network to draw from if a switch ends before the
        // status has loaded.
        currentWifi = new DeviceUtils();
        currentWifi.setSsid("");
        
        // The extras must be read first, because loadDeviceStatus decides its path from oldSsid
        // and builds the channel id from the keys.
        readIntentExtras();
        addPresetItem();
        loadDeviceStatus();
    }
    
    /**
     * Switches the header to the connected view for oldSsid and rebuilds currentWifi to match it.
     */
    private void showConnectedState(){
        binding.connectingLayout.setVisibility(View.GONE);
        binding.connectedLayout.setVisibility(View.VISIBLE);
        binding.wifiNameText.setText(oldSsid);

        currentWifi = new DeviceUtils();
        currentWifi.setSsid(oldSsid);
        if (!TextUtils.isEmpty(signalStrength)) {
            // For example, "-60" becomes an RSSI of -60 that is stored on currentWifi and drawn in
            // the signal view.
            long rssi = Long.parseLong(signalStrength);
            currentWifi.setRssi(rssi);
            WifiDataDialog.setSignalStrength(rssi, binding.signalView);
        }
    }
    
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, the keys and SSID stay null and online scanning stays false.
        if (bundle == null) return;
        productKey = bundle.getString("productKey");
        deviceKey = bundle.getString("deviceKey");
        oldSsid = bundle.getString("oldSsid");
        signalStrength = bundle.getString("signal_strength");
        supportOnlineWifiScan = bundle.getBoolean("supportOnlineWiFiScan");
    }
    
    private void addPresetItem() {
        adapter.addData(WifiDataDialog.createInputItem());
    }
    
    /**
     * Shows the target network as connecting, removes it from the list, starts the switch and then
     * schedules the channel close and reconnect; the result arrives in WifiSwitchCallback.
     */
    private void connectWifi(String ssid, String pwd, long rssi){
        binding.connectingLayout.setVisibility(View.VISIBLE);
        binding.connectedLayout.setVisibility(View.GONE);
        binding.wifiNameText.setText(ssid);
        WifiDataDialog.setSignalStrength(rssi, binding.signalView);
    
        DeviceUtils wifiListBean = new DeviceUtils();
        wifiListBean.setSsid(ssid);
        wifiListBean.setRssi(rssi);
        // List.remove matches by equals, so a row is removed only if DeviceUtils treats this new
        // object with the same SSID and RSSI as equal to it.
        adapter.getData().remove(wifiListBean);
        adapter.notifyDataSetChanged();
        
        showLoading(getString(R.string.quec_wifi_switch_loading));
        String channelId = productKey + "_" + deviceKey;
        DeviceChannelManager.getInstance().switchWifi(ssid, pwd, oldSsid, channelId, new WifiSwitchCallback(this, ssid, rssi, channelId));


        // The two delays add up: the close check runs at 1500 ms and the reconnect runs at 2000 ms
        // after the switch request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 切换wifi 1.5秒后调用断开通道，再调用重连
                if(IotChannelManager.getInstance().isChannelEnabled(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())){
                    DeviceChannelManager.getInstance().closeChannel(channelId, ChannelType.QuecIotChannelTypeWifi.getVal());
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String deviceModelStr = KeyValueStore
                                .getInstance()
                                .getString("quecDeviceModel", "");
                        // If no device model has been stored, the channel is left closed and no
                        // reconnect is attempted.
                        if (TextUtils.isEmpty(deviceModelStr)) return;
                        Gson gson = new Gson();
                        QuecDeviceModel deviceModel = gson.fromJson(deviceModelStr, QuecDeviceModel.class);
                        // 使用auto模式调用connect方法来进行通道的重连
                        DeviceChannelManager.getInstance().connectChannel(QuecDeviceWifiListActivity.this, deviceModel, SendMode.QuecIotDataSendModeAuto);
                    }
                }, 500);

            }
        }, 1500);
    }
    
    /**
     * Runs when the user chooses to continue with an empty password: it closes the prompt and goes
     * on with the switch.
     */
    private void onConnectConfirmed(String ssid, String pwd, long rssi){
        loadingDialog.cancel();
        connectWifi(ssid, pwd, rssi);
    }
    
    private void cancelLoading(){
        loadingDialog.cancel();
    }
    
    /**
     * Asks the user to confirm before joining with an empty password; continuing calls
     * connectWifi, and cancelling only closes the prompt.
     */
    private void showNoPwdTip(String ssid, String pwd, long rssi){
        loadingDialog = new ConfirmDialog(this);
        loadingDialog.setMessage(getString(R.string.quec_wifi_no_pwd_tip));
        loadingDialog.setPositiveButton(getString(R.string.quec_smart_config_continue), () -> onConnectConfirmed(ssid, pwd, rssi));
        loadingDialog.setNegativeButton(getString(R.string.quec_cancel), () -> cancelLoading());
        loadingDialog.show();
    }

    /**
     * A new dialog is built on each tap; an empty password goes to the confirmation prompt instead
     * of straight to connectWifi.
     */
    private void showWifiInputPop(String ssid, long rssi) {
        wifiInputPop = new QuecWifiInputPop(this, ssid, new
                DialogCallback<QuecWifiInputPop>() {
                    @Override
                    public void onCancel(QuecWifiInputPop dialog) {
                        dialog.dismiss();
                    }
    
                    @Override
                    public void onConfirm(QuecWifiInputPop dialog) {
                        dialog.dismiss();
    
                        String pwd = dialog.getInputText();
                        if (TextUtils.isEmpty(pwd)) {
                            showNoPwdTip(ssid, pwd, rssi);
                            return;
                        }
                        connectWifi(ssid, pwd, rssi);
                    }
                });
        if (wifiInputPop.isShowing()) return;
        wifiInputPop.show();
    }

    /**
     * The SSID and password both come from the dialog's item, while the RSSI is the value of the
     * tapped manual-entry row.
     */
    private void showWifiInputNamePop(long rssi) {
        wifiInputNamePop = new QuecWifiInputNamePop(this, new DialogCallback<QuecWifiInputNamePop>() {
            @Override
            public void onCancel(QuecWifiInputNamePop dialog) {
                dialog.dismiss();
            }
            
            @Override
            public void onConfirm(QuecWifiInputNamePop dialog) {
                dialog.dismiss();
                
                DeviceUtils wifiItem = dialog.getWifiItem();
                if (TextUtils.isEmpty(wifiItem.getPwd())) {
                    showNoPwdTip(wifiItem.getSsid(), wifiItem.getPwd(), rssi);
                    return;
                }
                connectWifi(wifiItem.getSsid(), wifiItem.getPwd(), rssi);
            }
        });
        if (wifiInputNamePop.isShowing()) return;
        wifiInputNamePop.show();
    }

    /**
     * The progress indicator stays visible until the observer in observeData delivers a non-null
     * list.
     */
    private void requestDeviceWifi(){
        binding.progressView.setVisibility(View.VISIBLE);
        viewModel.queryWifiList(productKey, deviceKey, oldSsid, supportOnlineWifiScan);
    }

    /**
     * Both paths end in requestDeviceWifi; the channel query runs only when no old SSID came in
     * with the intent.
     */
    public void loadDeviceStatus(){

        if(TextUtils.isEmpty(oldSsid)){

            String channelId = productKey + "_" + deviceKey;
            // 获取当前连接的wifi信息
            DeviceChannelManager.getInstance().queryChannelInfo(channelId, new ResultCallback<ChannelInfo>() {
                @Override
                public void onSuccess(ChannelInfo channelInfo) {
                    Logger.log("-----切换过程中，这里也执行了----");
                    // A null result returns here, so neither the header update nor the list
                    // request runs.
                    if(channelInfo == null) return;

                    // The fields are set on the callback's thread before the UI work is posted to
                    // the main thread.
                    oldSsid = channelInfo.getSsid();
                    signalStrength = channelInfo.getSignal_strength();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showConnectedState();
                            requestDeviceWifi();
                        }
                    });
                }

                @Override
                public void onError(@NonNull QuecResult result) {
                    // On error a log line is written, and the network list is still requested.
                    Logger.log("获取设备状态信息失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestDeviceWifi();
                        }
                    });
                }
            });
        }else{
            showConnectedState();
            requestDeviceWifi();
        }
    }

    /**
     * Confirming opens the device Wi-Fi page through Navigator; cancelling only closes the dialog.
     */
    final void showChangeTimeoutPop() {
        if (changeTimeoutPop == null) {
            changeTimeoutPop = new QuecWifiChangeTimeoutPop(this, new DialogCallback<QuecWifiChangeTimeoutPop>() {
                @Override
                public void onCancel(QuecWifiChangeTimeoutPop dialog) {
                    dialog.dismiss();
                }
                
                @Override
                public void onConfirm(QuecWifiChangeTimeoutPop dialog) {
                    dialog.dismiss();
                    Navigator.getInstance().openDeviceWifi(QuecDeviceWifiListActivity.this, 0);
                }
            });
        }
        if (changeTimeoutPop.isShowing()) return;
        changeTimeoutPop.show();
    }
    
    /**
     * Both buttons only close this dialog.
     */
    final void showChangeFailurePop() {
        if (changeFailurePop == null) {
            changeFailurePop = new QuecWifiChangeFailurePop(this, new DialogCallback<QuecWifiChangeFailurePop>() {
                @Override
                public void onCancel(QuecWifiChangeFailurePop dialog) {
                    dialog.dismiss();
                }
                
                @Override
                public void onConfirm(QuecWifiChangeFailurePop dialog) {
                    dialog.dismiss();
                }
            });
        }
        if (changeFailurePop.isShowing()) return;
        changeFailurePop.show();
    }

    /**
     * The ConnectListener gets the same keys, SSID, signal and scan flag that this activity was
     * started with.
     */
    private void showConnectBlePop(Context context) {
        ConnectListener connectListener = new ConnectListener();
        connectListener.setContext(context);
        connectListener.setProductKey(productKey);
        connectListener.setDeviceKey(deviceKey);
        connectListener.setOldSsid(oldSsid);
        connectListener.setSignal_strength(signalStrength);
        connectListener.setSupportOnlineWiFiScan(supportOnlineWifiScan);

        connectBlePop = new QuecConnectWifiBlePop(context, new DialogCallback<QuecConnectWifiBlePop>() {
            @Override
            public void onCancel(QuecConnectWifiBlePop dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(QuecConnectWifiBlePop dialog) {
                dialog.dismiss();
                int option = dialog.getSelectedOption();

                String deviceModelStr = KeyValueStore
                    .getInstance()
                    .getString("quecDeviceModel", "");
                // With no stored device model, the dialog just closes and neither option is
                // carried out.
                if (TextUtils.isEmpty(deviceModelStr)) return;
                Gson gson = new Gson();
                QuecDeviceModel deviceModel = gson.fromJson(deviceModelStr, QuecDeviceModel.class);

                // Option 1 starts a BLE connection to the stored device; any other option opens
                // the system Wi-Fi settings.
                if (option == 1) {
                    new BleConnectHelper().connectBleDevice(context, deviceModel, false, connectListener);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }

            }
        });
        connectBlePop.show();
    }
    private QuecConnectWifiBlePop connectBlePop;
}
