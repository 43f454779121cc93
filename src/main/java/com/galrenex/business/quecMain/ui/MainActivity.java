/*
 * Runs the main screen after login. When the stored isLogin flag is set, initView sets up
 * MainTabUtil tabs in R.id.frame, reconnects the connection service, and registers the device-list
 * callback, a connectivity receiver, the map provider and push; initData then asks MainViewModel
 * to load devices. Each loaded list goes from deviceListData to handleDeviceListChanged. That
 * method reads the pendingEvent left by the latest add, unbind or refresh EventBus event to decide
 * whether to update the shown device, re-resolve the default panel or switch to a target device
 * through checkPanel. A permission result is stored as pendingCallback and only delivered on the
 * next onResume.
 */
package com.galrenex.business.quecMain.ui;

import helpers.ActivityStackHelper;

import logging.Logger;

import app.main.MainTabUtil;

import app.family.FamilyService;

import app.locator.ServiceLocator;

import app.messagecenter.MessageCenterManager;

import devicelist.DeviceListResult;

import dialog.ConfirmDialog;

import app.mainservice.MainServiceManager;

import launcher.DevicePanelLauncher;

import mapconfig.MapProviderConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;

import router.PanelRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import push.PushManager;

import googlepush.GooglePushManager;

import network.NetworkChecker;

import storage.KeyValueStore;

import unbind.DeviceUnbindState;

import login.LoginRouter;

import connection.ConnectionService;

import events.BaseEvent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.galrenex.app.device.bean.RefreshUnbindDeviceEvent;
import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyItemModel;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.JsonUtils;
import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.RefreshDeviceListEvent;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.panel.api.events.QuecDeviceListRefreshEvent;
import com.galrenex.business.device.panel.api.events.QuecPanelDeviceInfoEvent;
import com.galrenex.business.family.api.event.SwitchCurrentFamilyEvent;
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent;
import com.galrenex.business.quecMain.broadcast.NetConnectReceiver;
import com.galrenex.business.quecMain.databinding.QuecMainActivityMainBinding;
import com.galrenex.business.quecMain.viewModel.MainViewModel;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.QuecOemConfigUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @description App主页
 */

public class MainActivity extends QuecBaseVMActivity<QuecMainActivityMainBinding, MainViewModel> implements PermissionAwareActivity {

    private final String tag = "MainActivity";
    /**
     * Created lazily by registerNetReceiver, and unregistered and nulled in onDestroy. It stays
     * null when isLogin was false at initView, so onDestroy then has nothing to unregister.
     */
    private NetConnectReceiver netConnectReceiver;
    /**
     * Time in ms of the back press that showed the quit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Obtained from MainTabUtil.getInstance(). It holds the current device, the device list and
     * the tab fragments that most methods here read or change, and onDestroy releases it.
     */
    private final MainTabUtil panelManager = MainTabUtil.getInstance();
    /**
     * Assigned once by showErrorDialog and never set back to null, so later calls return early
     * even after the dialog has been cancelled.
     */
    private ConfirmDialog errorDialog;
    // 保存数据在pendingCallback中
    private Callback pendingCallback = null;
    /**
     * Listener from the latest requestPermissions call. It is cleared only when it returns true
     * for a result, so a listener that returns false stays for the next result.
     */
    private PermissionListener permissionListener = null;

    @NonNull
    @Override
    public QuecMainActivityMainBinding inflateBinding() {
        return QuecMainActivityMainBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Everything after super depends on the isLogin flag. A logged-out start initialises no
        // tabs and sets up no receiver, device-list callback, map or push.
        super.initView(savedInstanceState);
        if (KeyValueStore.getInstance().get("isLogin", false)) {
            // 重连服务
            serviceReconnect();

            // Runs before checkDeviceOnStart, which creates fragments through panelManager.
            panelManager.init(this, R.id.frame, binding.recyclerTab);
            // 首页初始化前检测
            checkDeviceOnStart();
            // 注册设备列表回调
            registerDeviceListCallback();
            // 注册网络状态监听
            registerNetReceiver();
            // 三方地图
            initMap();
            // 初始化推送
            initPush();
            // 检查家庭模式
            if (QuecOemConfigUtil.INSTANCE.isEnergyApp()) {
                checkHomeMode();
            }
        }
    }

    @Override
    public void initData() {
        // Launch extras: when "key" equals the literal "TURE", the "msg_key" text is appended to
        // the error dialog message.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String key = bundle.getString("key", "");
            String msgKey = bundle.getString("msg_key", "");
            if ("TURE".equals(key)) {
                showErrorDialog(msgKey);
            }
        }
        if (KeyValueStore.getInstance().get("isLogin", false)) {
            viewModel.loadData();
        }
        // Shown whenever the region check reports a region outside China, whether or not the user
        // is logged in.
        if (!NetworkChecker.INSTANCE.isChinaRegion()) {
            viewModel.showOffline();
        }
    }


    @Override
    public void observeData() {
        // Every emission, including those that answer refresh(), goes through
        // handleDeviceListChanged. LiveData delivers them only while this activity is at least
        // started.
        viewModel.deviceListData.observe(this, this::handleDeviceListChanged);
    }

    public void showNoDeviceState() {
        viewModel.showNoDevice();
    }

    /**
     * As a sticky MAIN-thread subscriber it also gets a TokenInvalid that was posted before
     * subscription, and it runs handleTokenExpired on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void processTokenInvalid(TokenInvalid tokenInvalid) {
        handleTokenExpired();
    }

   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleOpenFamily(FamilyModeChangeEvent clearEvent) {
        if (isDestroyed()) return;
        checkHomeMode();
        if (clearEvent != null && clearEvent.isFamilyModeEnabled()) {
            panelManager.selectTab(0);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerAddDeviceEvent(AddDeviceEvent event) {
        Logger.e(tag, "== 发送来添加设备成功事件 ===");
        pendingEvent = event;
        if (event != null && isEnergyApp()) {
            showNoDeviceState();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerDeleteDeviceEvent(RefreshUnbindDeviceEvent event) {
        Logger.i(tag, "== 发送来删除设备成功事件 === handlerDeleteDeviceEvent");
        if (isDestroyed()) {
            Logger.e(tag, "handlerDeleteDeviceEvent fail, isDestroyed");
            return;
        }
        // Stored before the energy-app check, so every app reaches the unbind branch of
        // handleDeviceListChanged on the next list.
        pendingEvent = event;
        if (event != null && !TextUtils.isEmpty(event.getChannelId()) && isEnergyApp()) {
            String channelId = event.getChannelId();
            QuecDeviceModel model = panelManager.getCurrentDeviceModel();
            // Matches by substring. If the channel id contains both keys of the current device
            // (for example both "pk1" and "dk9" for device pk1/dk9), the no-device state is shown;
            // otherwise only a list refresh is posted.
            if (model != null && channelId.contains(model.getProductKey()) && channelId.contains(model.getDeviceKey())) {
                showNoDeviceState();
            } else {
                DevicePanelLauncher.getInstance().post(this, new QuecDeviceListRefreshEvent());
            }
        }
    }

   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshDeviceListEvent(RefreshDeviceListEvent addDeviceEvent) {
        Logger.e(tag, "== 发送来刷新设备列表事件 ===");
        // Makes the next list emission compare entries with the current device instead of
        // re-selecting a panel.
        pendingEvent = addDeviceEvent;
        if (addDeviceEvent != null && isEnergyApp()) {
            showNoDeviceState();
        }
    }

    /**
     * Resolves one list emission against pendingEvent, then clears it so the following emission
     * takes the default path. For a refresh event, each entry with the current device's productKey
     * and deviceKey is compared with the stored model as serialised JSON. A differing entry
     * becomes the current device and is sent to the open panel as a QuecPanelDeviceInfoEvent. A
     * null or empty list, or no current device, does nothing for a refresh event.
     */
    private void handleDeviceListChanged(List<DeviceModel> deviceModels) {
        if (pendingEvent != null) {
            if (pendingEvent instanceof RefreshDeviceListEvent) {
                QuecDeviceModel model = panelManager.getCurrentDeviceModel();
                if (deviceModels != null && !deviceModels.isEmpty() && model != null) {
                    boolean hasChange = false;
                    for (DeviceModel deviceModel : deviceModels) {
                        if (TextUtils.equals(deviceModel.getProductKey(), model.getProductKey())
                                && TextUtils.equals(deviceModel.getDeviceKey(), model.getDeviceKey())) {
                            JsonUtils jsonUtils = JsonUtils.INSTANCE;
                            String currentJson = jsonUtils.toJson(model);
                            String newJson = jsonUtils.toJson(deviceModel);
                            if (!TextUtils.equals(currentJson, newJson)) {
                                // 更新内存中的设备数据
                                hasChange = true;
                                panelManager.setCurrentDevice(deviceModel);
                                // 刷新当前面板
                                DevicePanelLauncher.getInstance().post(context, new QuecPanelDeviceInfoEvent(newJson));
                            }
                        }
                    }
                    // Also reached when the current device is not in the list at all, since
                    // hasChange is set only on a differing match.
                    if (!hasChange) {
                        showDevicePanel(deviceModels);
                        DevicePanelLauncher.getInstance().post(this, new QuecDeviceListRefreshEvent());
                    }
                }
            } else if (pendingEvent instanceof RefreshUnbindDeviceEvent) {
                //操作删除设备后需要刷新设备列表
                if (!DeviceUnbindState.INSTANCE.isPending()) {
                    // Default panel selection is skipped while DeviceUnbindState reports an unbind
                    // in progress; the list refresh below is posted either way.
                    checkPanelDefault(deviceModels);
                }
                DevicePanelLauncher.getInstance().post(this, new QuecDeviceListRefreshEvent());
            } else if (pendingEvent instanceof AddDeviceEvent) {
                // Switches to the device that was just added. If it is not in the list, checkPanel
                // falls back to the first entry.
                checkPanel(deviceModels, ((AddDeviceEvent) pendingEvent).productKey, ((AddDeviceEvent) pendingEvent).deviceKey);
                DevicePanelLauncher.getInstance().post(this, new QuecDeviceListRefreshEvent());
            }
            pendingEvent = null;
        } else {
            // No pending event: the first device becomes the target, or fragments are handled as
            // for an empty list.
            checkPanelDefault(deviceModels);
        }
    }


    // 待处理的设备事件
    private BaseEvent pendingEvent;

    /**
     * Null keys make checkPanel keep index 0 as the target.
     */
    private void checkPanelDefault(List<DeviceModel> deviceModels) {
        checkPanel(deviceModels, null, null);
    }


    private void serviceReconnect() {
        // Disconnects right away and reconnects 800 ms later through ThreadUtils.postDelayed. Both
        // calls look up ConnectionService from ServiceLocator when they run.
        ServiceLocator.get(ConnectionService.class).disconnect();
        ThreadUtils.postDelayed(800L, () -> ServiceLocator.get(ConnectionService.class).connect());
    }


    /**
     * A non-empty list is stored and republished. The target is the entry matching both keys,
     * otherwise index 0; for example, list [A, B] with B's keys selects B, and unknown keys select
     * A. With a panel load pending the target goes to onDeviceUpdated; if a product panel exists
     * it is opened from the target's JSON; otherwise, only when no fragments exist yet, it becomes
     * current and fragments are built.
     */
    private void checkPanel(List<DeviceModel> deviceModels, String productKey, String deviceKey) {
        Logger.i(tag, "checkPanel::");
        if (deviceModels != null && !deviceModels.isEmpty()) {
            panelManager.setDeviceModels(deviceModels);
            // 发布设备列表
            showDevicePanel(deviceModels);
            Logger.i(tag, "checkPanel::size = " + deviceModels.size() + " ,targetPk: " + productKey + " ,targetDk: " + deviceKey);
            DeviceModel targetModel = deviceModels.get(0);
            if (productKey != null && deviceKey != null) {
                // 指定了目标设备时切换到该设备
                for (DeviceModel deviceModel : deviceModels) {
                    if (productKey.equals(deviceModel.getProductKey()) && deviceKey.equals(deviceModel.getDeviceKey())) {
                        Logger.d(tag, "switch to target device");
                        targetModel = deviceModel;
                        break;
                    }
                }
            }
            // targetModel comes from get(0) or a matched entry, so it is null only when the list
            // holds a null element.
            if (targetModel == null) {
                if (!panelManager.hasFragments()) {
                    panelManager.createFragments();
                }
            } else {
                if (panelManager.isPanelPending()) {
                    panelManager.onDeviceUpdated(targetModel);
                } else if (panelManager.hasProductPanel()) {
                    DevicePanelLauncher.getInstance().openPanel(context, JsonUtils.INSTANCE.toJson(targetModel));
                } else if (!panelManager.hasFragments()) {
                    panelManager.setCurrentDevice(targetModel);
                    panelManager.createFragments();
                }
            }
        } else {
            // Empty or null list: fragments are built if none exist, or the current tab is
            // reloaded when a product panel is shown.
            if (!panelManager.hasFragments()) {
                panelManager.createFragments();
            } else if (panelManager.hasProductPanel()) {
                panelManager.reloadCurrentTab();
            }
        }
    }

    /**
     * 请求家庭模式
     */
    private void checkHomeMode() {
        Logger.d(tag, "checkHomeMode");
        // The request is asynchronous, and its result is handled in onHomeModeChecked.
        FamilyService.INSTANCE.getFamilyModeConfig(result -> onHomeModeChecked(result));
    }

    /**
     * 返回键退出
     */
    public void exitAppOnDoubleBack() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
        // later) closes the app. A press at 12500 instead (2500 ms later) shows the toast again
        // and starts a new window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils2.showToast(context, getString(R.string.quec_quit_app));
            lastBackPressTime = currentTime;
        } else {
            // After finishAll, any activity in QuecBaseApp's list that is not already finishing is
            // finished one by one.
            ActivityStackHelper.INSTANCE.finishAll();
            List<Activity> list = QuecBaseApp.getActivityList();
            if (list != null) {
                for (Activity activity : list) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 注册网络监听器
     */
    private void registerNetReceiver() {
        // Called only from initView, so each instance registers the receiver at most once, and
        // onDestroy undoes that registration.
        if (netConnectReceiver == null) {
            netConnectReceiver = new NetConnectReceiver();
        }
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netConnectReceiver, netFilter);
    }

    private void initPush() {
        Application application = QuecBaseApp.getApplication();
        // In the China region, initAliyun runs only when MainServiceManager is not ready.
        // Elsewhere Google push is initialised with the application.
        if (NetworkChecker.INSTANCE.isChinaRegion()) {
            boolean isAlyun = MainServiceManager.getInstance().isReady();
            Logger.i(tag, "initPush::alyun=" + isAlyun);
            if (!isAlyun) {
                PushManager.getInstance().initAliyun(this, application);
            }
        } else {
            Logger.i(tag, "initPush::google");
            GooglePushManager.getInstance().init(application);
        }
    }

    private boolean isEnergyApp() {
        return QuecOemConfigUtil.INSTANCE.isEnergyApp();
    }

    private void checkDeviceOnStart() {
        // Energy apps show the stored current device before any list arrives by publishing a
        // one-item list and building fragments. With no stored device they show the no-device
        // state and build no fragments here, leaving that to checkPanel. Other apps build
        // fragments straight away.
        if (QuecOemConfigUtil.INSTANCE.isEnergyApp()) {
            DeviceModel currentModel = panelManager.getCurrentDeviceModel();
            if (currentModel != null) {
                List<DeviceModel> deviceModels = new ArrayList<>();
                deviceModels.add(currentModel);
                // 显示设备面板
                showDevicePanel(deviceModels);
                panelManager.createFragments();
            } else {
                // 显示无设备状态
                showNoDeviceState();
            }
        } else {
            panelManager.createFragments();
        }
    }

    /**
     * Acts on the last activity in QuecBaseApp's list. It does nothing if that list is empty, if
     * no login class is set, or if the activity's simple class name equals the login class's,
     * ignoring case. Otherwise it launches login from that activity, with an empty Bundle unless
     * the area is "china", and then finishes this activity. synchronized serialises calls on this
     * instance.
     */
    private synchronized void handleTokenExpired() {
        Logger.w("收到token过期");
        QuecBaseApp.getInstance();
        List<Activity> list = QuecBaseApp.getActivityList();
        if (list != null && !list.isEmpty()) {
            Activity activity = list.get(list.size() - 1);
            Class<?> aClass = LoginRouter.getInstance().getLoginActivityClass();
            if (aClass == null) {
                return;
            }
            if (activity.getClass().getSimpleName().equalsIgnoreCase(aClass.getSimpleName())) {
                Logger.w("收到token过期，但是已经在登录页面，不做处理");
                return;
            }
            if ("china".equals(QuecOemAppConfig.INSTANCE.getBasic().getArea())) {
                LoginRouter.getInstance().launchLogin(activity);
            } else {
                LoginRouter.getInstance().launchLogin(activity, new Bundle());
            }
            finish();
            Logger.w("收到token过期，不在登录页面，跳转登录页面");
        }
    }

    /**
     * Opens nothing itself: it wraps the list in DeviceListResult and publishes it through
     * DeviceListApi.
     */
    private void showDevicePanel(List<DeviceModel> deviceModels) {
        DeviceListApi.getInstance().publish(this, new DeviceListResult(deviceModels));
    }


    private void onHomeModeChecked(QuecResult result) {
        Logger.d(tag, "checkHomeMode ret: " + result);
        // A family is chosen only when family mode is enabled and no familyId is stored. The first
        // entry of the returned page becomes the current family (SwitchCurrentFamilyEvent tells the
        // screens), and an empty page leaves it unset.
        if (result.isSuccess() && ((QuecFamilyModeConfigModel) result.getData()).getEnabledFamilyMode()
                && TextUtils.isEmpty(KeyValueStore.getInstance().get("familyId", ""))) {
            Logger.w("set current family");
            FamilyService.INSTANCE.getFamilyListByRole("1", 1, 3, result2 -> {
                if (result2.isSuccess() && !((QuecPageResponse) result2.getData()).getList().isEmpty()) {
                    QuecFamilyItemModel family = (QuecFamilyItemModel) ((QuecPageResponse) result2.getData()).getList().get(0);
                    FamilyService.INSTANCE.setCurrentFamilyInfo(family);
                    EventBus.getDefault().post(new SwitchCurrentFamilyEvent(family.getFid(), family.getMemberRole()));
                }
            });
        }
    }

    private void initMap() {
        Logger.i(tag, "initMap::" + QuecOemAppConfig.business.isSupportMap());
        // Runs only with map support on. In the China region AMAP is chosen when a Gaode key is
        // configured, else Baidu when its key exists, and the provider is left unchanged when
        // neither key is set. Other regions use Google.
        if (QuecOemAppConfig.business.isSupportMap()) {
            Application application = QuecBaseApp.getApplication();
            if (NetworkChecker.INSTANCE.isChinaRegion()) {
                if (!TextUtils.isEmpty(QuecOemAppConfig.thirdPlatform.getGaodeMapKey())) {
                    MapProviderConfig.getInstance(application).setProvider(MapConfig.MAP_TYPE_AMAP);
                } else if (!TextUtils.isEmpty(QuecOemAppConfig.thirdPlatform.getBaiduMapKey())){
                    MapProviderConfig.getInstance(application).setProvider(MapConfig.MAP_TYPE_BAIDU);
                }
            } else {
                MapProviderConfig.getInstance(application).setProvider(MapConfig.MAP_TYPE_GOOGLE);
            }
        }
    }

    private void initSdkBinding() {
        // Runs on every logged-in onResume, so PanelRouter is bound to this activity's context
        // again each time it returns to the foreground.
        PanelRouter.getInstance().bindContext(context);
    }

    /**
     * 两次点击返回退出应用
     */
    @Override
    public void onBackPressed() {
        // Enabled OnBackPressedDispatcher callbacks take precedence. The double-back exit applies
        // only when none of them is enabled.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
        } else {
            exitAppOnDoubleBack();
        }
    }

    public void setStatusBarStyle(boolean darkMode, boolean removeOtherFlags, Window window) {
        // 13568: LAYOUT_STABLE | LAYOUT_FULLSCREEN | IMMERSIVE_STICKY | LIGHT_STATUS_BAR；13572 另加 FULLSCREEN
        int visibility = !darkMode ? 13572 : 13568;
        window.getDecorView().setSystemUiVisibility(visibility);
        setStatusBarColor(Color.TRANSPARENT, window);
    }

    public void setStatusBarColor(int color, Window window) {
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so that flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }


    public void showErrorDialog(String errorMsg) {
        if (errorDialog != null) return;
        // The message is the retry text alone, or the retry text, a newline and errorMsg when
        // errorMsg is non-empty.
        String msg;
        if (TextUtils.isEmpty(errorMsg)) {
            msg = context.getString(R.string.quec_load_panel_error_retry);
        } else {
            msg = context.getString(R.string.quec_load_panel_error_retry) + "\n" + errorMsg;
        }
        errorDialog = new ConfirmDialog(context, com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog);
        errorDialog.setMessage(msg);
        errorDialog.setPositiveButton(context.getString(R.string.quec_sure), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                errorDialog.cancel();
                // For energy apps, confirming also reloads the current panel after the dialog is
                // cancelled.
                if (QuecOemConfigUtil.INSTANCE.isEnergyApp()) {
                    panelManager.reloadCurrentPanel();
                }
            }
        });
        errorDialog.show();
        errorDialog.setButtonGravity(8);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only to fragments that are currently added.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded()) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Passing null makes the framework skip restoring saved fragments and view state after
     * recreation or process death.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 传入null，不恢复之前保存的状态
        super.onCreate(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each logged-in resume, this method binds PanelRouter again and runs a permission
        // result stored by onRequestPermissionsResult once, then clears it. It also applies the
        // tab requested in the current intent, and releases MessageCenterManager when the message
        // box tab exists.
        if (KeyValueStore.getInstance().get("isLogin", false)) {
            // 绑定面板路由上下文
            initSdkBinding();
            /**
             * 在onRequestPermissionsResult中会设置pendingCallback
             * 在onResume中进行处理
             */
            if (pendingCallback != null) {
                pendingCallback.invoke();
                pendingCallback = null;
            }
            // getIntent() is read again on every resume, so a tab extra keeps selecting its tab
            // until onNewIntent replaces the intent.
            handleSpecifiedTab(getIntent());
            if (panelManager.isMessageBoxCreated()) {
                MessageCenterManager.getInstance().release(QuecBaseApp.getInstance());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (netConnectReceiver != null) {
            unregisterReceiver(netConnectReceiver);
            netConnectReceiver = null;
        }
        panelManager.release();
        DeviceListApi.getInstance().destroy();
        DeviceListApi.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Keeps the listener for the deferred result and calls the framework requestPermissions,
        // which exists from API 23; hence the TargetApi annotation.
        permissionListener = listener;
        this.requestPermissions(permissions, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The listener is not notified here. The result is wrapped in pendingCallback and run in
        // onResume, and a second result arriving before that resume replaces the first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 使用pendingCallback把数据进行保存
         */
        pendingCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    @Override
    public boolean canRequestPermissions() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes this the intent that later onResume calls read. The push payload, the
        // tab extra and the MainServiceManager state restore are handled from it right away.
        setIntent(intent);
        Logger.i(tag, "onNewIntent");
        if (intent != null) {
            PushManager.getInstance().handleIntent(this, intent);
            handleSpecifiedTab(intent);
            MainServiceManager.getInstance().onRestoreState(this, intent.getExtras());
        }
    }

    private void handleSpecifiedTab(Intent intent) {
        if (isDestroyed()) return;
        if (intent != null) {
            // A missing extra yields -1, which is passed to selectTab unchanged.
            int specifiedTabPosition = intent.getIntExtra("quec_main_specified_tab_position", -1);
            panelManager.selectTab(specifiedTabPosition);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Reloads the user's devices; MainTabUtil.onActivityResume calls it.
     */
    public void refresh() {
        // Uses the same isLogin check as initData. The reloaded list reaches
        // handleDeviceListChanged through deviceListData.
        if (KeyValueStore.getInstance().get("isLogin", false)) {
            viewModel.loadData();
        }
    }

    private void registerDeviceListCallback() {
        // Registers this activity with DeviceListApi; onDestroy later calls destroy and clearCache
        // on it.
        DeviceListApi.getInstance().register(this);
    }
}
