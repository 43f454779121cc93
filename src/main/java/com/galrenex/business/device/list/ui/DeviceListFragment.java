/*
 * Shows a paged two-column grid of devices for the signed-in user, a family or a room, and reloads
 * it from DeviceListViewModel. The LiveData streams wired in observeData feed their pages into
 * handlePageResponse, which merges them into deviceList and pushes that list to DeviceListAdapter.
 * A long press starts a multi-select mode, backed by selectedDevices or selectedFamilyDevices and
 * a bottom menu for rename, share and unbind. A non-empty secondItemCode argument turns the screen
 * into a picker that returns the chosen devices to the calling activity instead. EventBus events
 * for channel state, data-point reports and add, unbind or refresh notices either patch rows in
 * place or start a reload. OTA state is queried only for rows near the visible range; initView
 * must run before observeData, and initData starts the first load.
 */
package com.galrenex.business.device.list.ui;

import familymenu.FamilyDeviceMenuContract;
import familymenu.FamilyDeviceMenuListener;
import selection.SelectedDeviceNumberListener;
import selection.SelectedDeviceNumberView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adddevice.AddDeviceNavigator;
import banner.BannerManager;
import app.callback.DeviceChannelManager;
import listener.ViewClickListener;
import devicemenu.DeviceMenuListener;
import devicemenu.DeviceMenuPopupContract;
import devicemenufactory.DeviceMenuFactory;
import dialog.ConfirmDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import grouprouter.GroupRouter;
import loading.LoadingUtil;
import logging.Logger;
import ota.OtaUpgradeState;
import permission.PermissionRequester;
import storage.KeyValueStore;
import quickoperation.QuickOperationItem;
import router.FragmentRouter;
import scan.ScanNavigator;
import service.MatterInfoSender;
import service.ServiceRegistry2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.galrenex.app.device.bean.ChannelOnlineStateEvent;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.RefreshUnbindDeviceEvent;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.basic.common.utils.SizeUtils;
import com.galrenex.basic.common.utils.DeviceUtils;
import com.galrenex.basic.common.utils.JsonUtils;
import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration;
import com.galrenex.basic.ui.views.QuecErrorView;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.adapter.DeviceListAdapter;
import com.galrenex.business.device.list.api.DevicePanelRouter;
import com.galrenex.business.device.list.api.RefreshDeviceListEvent;
import com.galrenex.business.device.list.api.WindowPopEvent;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.databinding.QuecDeviceListFragmentBinding;
import com.galrenex.business.device.list.pop.AddDevicePopup;
import com.galrenex.business.device.list.pop.DeleteDevicePopup;
import com.galrenex.business.device.list.pop.DeviceSelectedPopup;
import com.galrenex.business.device.list.pop.DeviceUnbindTypePopup;
import com.galrenex.business.device.list.pop.OfflinePopup;
import com.galrenex.business.device.list.pop.QuickDeviceEnumPopup;
import com.galrenex.business.device.list.pop.QuickDevicePopup;
import com.galrenex.business.device.list.utils.DeviceDataSource;
import com.galrenex.business.device.list.utils.DeviceShareUtils;
import com.galrenex.business.device.list.viewmodel.DeviceListViewModel;
import com.galrenex.business.device.list.viewmodel.SharedViewModel;
import com.galrenex.business.family.api.event.SelectPageShowEvent;
import com.galrenex.business.family.api.model.FamilyDeviceModel;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.scene.api.event.SceneCommonRefreshEvent;
import com.galrenex.business.smart.config.api.AddDeviceEvent;
import com.galrenex.business.smart.config.api.OpenPanelEvent;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean;
import com.galrenex.sdk.group.bean.QuecGroupBatchInfoBean;
import com.galrenex.sdk.group.bean.QuecGroupBatchResultBean;
import com.galrenex.sdk.group.bean.QuecGroupBean;
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean;
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import homefactory.HomeFragmentFactory;
import homefactory.Host;

/**
 * The fragment is its own OnItemChildClickListener, so clicks on a row's quick-operation children
 * arrive in onItemChildClick. Whole-row taps and long presses are wired separately on the
 * RecyclerView.
 */
public class DeviceListFragment extends QuecBaseVMFragment<QuecDeviceListFragmentBinding, DeviceListViewModel>
        implements OnItemChildClickListener {
    /**
     * Number of rows asked for on every page request, in both the family and the non-family load.
     */
    private final int pageSize = 20;
    /**
     * Backing rows for the grid; pages accumulate here until a fresh first page clears it. It is a
     * CopyOnWriteArrayList, so loops over it, such as the one in handlePageResponse, see a stable
     * snapshot even if a handler removes a row meanwhile.
     */
    private final CopyOnWriteArrayList<DeviceModel> deviceList = new CopyOnWriteArrayList<>();
    /**
     * Holds the same rows as deviceList when a family is set. onGroupDeviceClick searches it by
     * gdid to find the model to open.
     */
    private final CopyOnWriteArrayList<FamilyDeviceModel> familyDeviceList = new CopyOnWriteArrayList<>();
    /**
     * Last flag received through onLoadingMore. When it is set, handlePageResponse asks the view
     * model to continue loading.
     */
    private boolean isLoadingMore;
    private DeviceListAdapter adapter;
    /**
     * Set only through setEmptyState; loadDeviceList clears it before each request so the list
     * becomes visible again.
     */
    private boolean isEmptyStateVisible;
    /**
     * Page number reported by the last response. Load-more asks for pageNum + 1, so after page 2
     * arrives the next request is for page 3.
     */
    private int pageNum = 1;
    private OtaUpgradeListener otaUpgradeListener;
    private boolean isFromSearch = false;
    /**
     * Mirrors viewModel.fromCache. When true, handlePageResponse applies the cache filter type and
     * turns load-more off, because a cached page is treated as complete.
     */
    private boolean isRefreshFromCache = false;
    private AddDevicePopup addDevicePopup;
    private String appHelperUrl;
    private String familyHelperUrl;
    private String uid;
    private String productKeyList;
    private boolean isAssociation;
    private String secondItemCode;
    /**
     * Upper limit for the picker, counting both newly selected and already bound devices.
     * readArguments defaults it to 5 when a filter code is given without a limit.
     */
    private int maxDeviceNum;
    private DeviceUnbindTypePopup unbindTypePopup;
    private DeviceSelectedPopup deviceSelectedPopup;
    /**
     * Devices the caller reports as already bound; onSelectedResult adds their count to the
     * selection before checking maxDeviceNum.
     */
    private List<DeviceModel> hasBindDeviceList;
    private FamilyModel family;
    private RoomModel room;
    private DeleteDevicePopup deletePopupWindow;
    /**
     * Mirrors viewModel.currentPage. While it is 3, a first page does not clear the existing rows,
     * and a total of zero does not trigger the empty handling in onTotalChanged.
     */
    private int listType = 1;
    /**
     * Search text sent with every request; an empty value also stops toggleSearchEmpty from
     * changing the views.
     */
    private String searchData = "";
    private EditTextPopup editTextPopup;
    private ConfirmDialog groupDialog;
    private Activity activity;
    private SharedViewModel sharedViewModel;
    private Set<String> pendingKeys = new HashSet<>();
    private ConfirmDialog invalidDeviceDialog;

    /**
     * A null Bundle is replaced by an empty one, so readArguments still runs and every argument
     * falls back to its default.
     */
    public static DeviceListFragment newInstance(Bundle arguments) {
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(arguments != null ? arguments : new Bundle());
        return fragment;
    }

    public boolean isLazyLoadEnabled() {
        return true;
    }

    public boolean isOverlayEnabled() {
        return false;
    }

    private FamilyDeviceMenuContract familyDevicePopMenu;
    private SelectedDeviceNumberView selectedNumberPopup;
    private List<FamilyDeviceModel> selectedFamilyDevices;
    private List<DeviceModel> selectedDevices;
    /**
     * Gates the guide card. It is cleared by the shared guideHidden event and on entering select
     * mode, and leaving select mode restores it on non-search pages.
     */
    private boolean isShowGuide = true;
    private DeviceMenuPopupContract devicePopMenu;
    private QuickDevicePopup quickDevicePopup;
    private QuickDeviceEnumPopup quickEnumPopup;

    /**
     * Maps deviceKey + productKey to the row index already sent for an OTA query. queryOtaRange
     * skips indexes found among its values, and a fresh first page clears it so the new rows are
     * queried again.
     */
    private final HashMap<String, Integer> otaIndexMap = new HashMap<>();

    @NonNull
    @Override
    public Class<DeviceListViewModel> getViewModelClass() {
        return DeviceListViewModel.class;
    }

    /**
     * Receives viewModel.showEmpty. When the flag is true past the first page, it changes nothing:
     * pageNum is still the last page received, so the next load-more asks for the same page again
     * and the list stays visible.
     * Otherwise it records the flag in isLoadingMore and swaps the error view and the list.
     */
    public void onLoadingMore(boolean loading) {
        // The pull spinner stops before the branch below, so it ends even when the flag is
        // ignored.
        LoadingUtil.finishRefresh(binding.refreshLayout);
        setRefreshing(false);
        // Example: with pageNum 3 a true flag changes nothing, while with pageNum 1, or with a
        // false flag on any page, the error view and the list swap.
        if (!loading || pageNum <= 1) {
            isLoadingMore = loading;
            if (loading) {
                binding.errorView.setVisibility(View.VISIBLE);
                binding.refreshLayout.setVisibility(View.GONE);
            } else {
                binding.errorView.setVisibility(View.GONE);
                binding.refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called with true on entering either select mode and with false on leaving it. The posted
     * event and the badge suppression in the view model switch together.
     */
    public void setSelectPageShown(boolean isShown) {
        EventBus.getDefault().post(new SelectPageShowEvent(isShown));
        viewModel.setSuppressBadge(isShown);
    }

    @Override
    public void observeData() {
        // Device pages and family pages both end in handlePageResponse. The other streams update
        // single flags or single rows, or open screens.
        viewModel.showEmpty.observe(this, this::onLoadingMore);
        viewModel.loading.observe(this, this::onLoadingChanged);
        viewModel.deviceListPage.observe(this, this::onDevicePageLoaded);
        viewModel.familyDevicePage.observe(this, this::onGroupPageLoaded);
        viewModel.fromCache.observe(this, this::onCacheFlagChanged);
        viewModel.currentPage.observe(this, this::onListTypeChanged);
        viewModel.deviceData.observe(this, this::onDeviceDeleted);
        viewModel.groupNameAndIndex.observe(this, this::onRenameResult);
        sharedViewModel.searchKey.observeEvent(this, this::onSearchKeyChanged);

        sharedViewModel.guideHidden.observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean available) {
                // After this event the guide stays hidden until a select mode ends and restores
                // isShowGuide on a non-search page.
                isShowGuide = false;
                binding.guideInclude.getRoot().setVisibility(View.GONE);
            }
        });
        viewModel.groupDevices.observe(this, this::onGroupDevicesLoaded);
        viewModel.groupInfo.observe(this, this::onGroupDeviceClick);
        viewModel.batchResult.observe(this, this::onUngroupResult);
        viewModel.pendingCount.observe(this, this::updateVerifyCount);
        // The listener is registered only once and kept in a field, so onDestroy can remove the
        // same instance from the view model.
        if (otaUpgradeListener == null) {
            otaUpgradeListener = this::onOtaUpgradeState;
            viewModel.setOtaUpgradeListener(otaUpgradeListener);
        }
        // deviceDetail carries the result of fetchDeviceDetail, which handleOpenPanelEvent starts.
        viewModel.deviceDetail.observe(this, this::openPanel);
    }

    private void openPanel(DeviceModel deviceModel) {
        DevicePanelRouter.getInstance().openPanel(requireActivity(), deviceModel);
    }

    private void manageGroupDevices(String json) {
        // The dialog is dismissed before leaving for group management; json is the QuecGroupBean
        // serialized by showEmptyGroupDialog.
        groupDialog.dismiss();
        GroupRouter.INSTANCE.openGroupManage(activity, json);
    }

    @NonNull
    @Override
    public QuecDeviceListFragmentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return QuecDeviceListFragmentBinding.inflate(inflater, container, false);
    }

    public void onSearchKeyChanged(String key) {
        // A refresh (load type 2) follows, so results restart from page 1 with the new text and
        // any current selection is cleared.
        searchData = key;
        refreshDevices();
    }

    public void showBottomBarMargin() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.refreshLayout.getLayoutParams();

        // The 40 dp bottom margin keeps the last grid row clear of the bottom bar in select mode;
        // resetBottomMargin sets it back to 0.
        params.bottomMargin = SizeUtils.dp2px(40.0F);

        binding.refreshLayout.setLayoutParams(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChannelOnlineState(ChannelOnlineStateEvent channelOnlineEvent) {
        if (channelOnlineEvent != null) {
            Logger.info("DeviceListFragment", "handleChannelOnlineState, event: " + channelOnlineEvent.getChannelId() + " : " + channelOnlineEvent.getOnLineState());
            List<DeviceModel> deviceModels = adapter.getData();
            if (deviceModels == null || deviceModels.isEmpty()) {
                Logger.info("DeviceListFragment", "deviceModels is null or empty");
            } else {

                // The view model gets the current rows first; updateOnlineState then flips the
                // flag of the row whose "pk_dk" key matches the channel id.
                viewModel.onDeviceStatusChanged(channelOnlineEvent, deviceModels);
                updateOnlineState(channelOnlineEvent.getOnLineState(), channelOnlineEvent.getChannelId());

            }
        } else {
            Logger.info("DeviceListFragment", "handleChannelOnlineState, event is null");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleOpenPanelEvent(OpenPanelEvent event) {
        Logger.info("DeviceListFragment", "== 发送来打开面板事件 ===");
        if (event == null) {
            return;
        }
        // Lists that show a room ignore the event; only a room-less list fetches the device
        // detail, whose result opens the panel through deviceDetail.
        if (room != null) {
            Logger.info("DeviceListFragment", "非常用的设备列表, 不处理: " + room.getRoomName());
            return;
        }
        viewModel.fetchDeviceDetail(event.getProductKey(), event.getDeviceKey());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerAddDeviceEvent(AddDeviceEvent event) {
        Logger.info("DeviceListFragment", "== 发送来添加设备成功事件 ===");
        // Sticky as well: an add posted while this page was not subscribed still causes a reload
        // once it subscribes.
        refreshDevices();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerDeleteDeviceEvent(RefreshUnbindDeviceEvent event) {
        Logger.info("DeviceListFragment", "== 发送来删除设备成功事件 === handlerDeleteDeviceEvent");
        refreshDevices();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerQuickState(QuecIotDataPointsModel iotDataPointsModel) {
        Logger.info("DeviceListFragment", "eventbus handlerQuickState iot");
        if (iotDataPointsModel.action.equals(QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT)) {
            if (iotDataPointsModel.dps.isEmpty()) {
                return;
            }
            Logger.info("DeviceListFragment", "setIotCacheMap iotDataPointsModel dps = " + iotDataPointsModel.dps.size());
            viewModel.updateDataPointCache(iotDataPointsModel);
            viewModel.applyCacheFilter(deviceList, DeviceDataSource.iotDeviceData);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (quickDevicePopup != null && quickDevicePopup.isShowing()) {
                // The key has the same "pk_dk" form that onItemChildClick gives the quick popup;
                // for product key A and device key B it is "A_B". Only that device's rows are
                // pushed into the open popup.
                String key = String.format("%s_%s", iotDataPointsModel.pk, iotDataPointsModel.dk);
                List<QuickOperationItem> items = viewModel.findQuickItemsByKey(key, deviceList);
                if (items != null && items.size() > 0) {
                    quickDevicePopup.updateDevices(key, items);
                }
            }
        } else {
            if (iotDataPointsModel.action.equals(QuecIotDataPointsModel.Action.QuecIotDataPointActionUNKNOWN)) {
                if (iotDataPointsModel.dps.isEmpty()) {
                    return;
                }
                Logger.info("DeviceListFragment", "setIotCacheMap iotDataPointsModel dps = " + iotDataPointsModel.dps.size());
                viewModel.updateDataPointCache(iotDataPointsModel);
                viewModel.applyCacheFilter(deviceList, DeviceDataSource.sceneDeviceData);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (quickDevicePopup != null && quickDevicePopup.isShowing()) {
                    String key = String.format("%s_%s", iotDataPointsModel.pk, iotDataPointsModel.dk);
                    List<QuickOperationItem> items = viewModel.findQuickItemsByKey(key, deviceList);
                    if (items != null && !items.isEmpty()) {
                        quickDevicePopup.updateDevices(key, items);
                    }
                }

            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerRefreshSceneCommonEvent(SceneCommonRefreshEvent event) {
        Logger.info("DeviceListFragment", "== 发送来刷新常用场景列表事件 ===");
        // The view may already be gone when this sticky event arrives, so the banner refreshes
        // only while the activity and binding both exist.
        if (getActivity() != null && binding != null) {
            BannerManager.getInstance().refresh(getActivity(), binding.bannerContainer);
        }
    }

    @Override
    public void initData() {
        // Listeners and the family-mode listener are set up before the early return, so a search
        // page opened without a family still responds to taps but never loads.
        initClickListeners();
        viewModel.registerFamilyModeListener();
        if (isFromSearch && family == null) {
            return;
        }
        // Both helper URLs come from string resources; isValidUrl later decides which guide links
        // to show.
        appHelperUrl = getString(R.string.quec_business_app_helper);
        familyHelperUrl = getString(R.string.quec_business_family_helper);
        Logger.debug("DeviceListFragment", "initEvents--:");
        uid = KeyValueStore.getInstance().getString("uid", "");
        setRefreshing(true);
        // Kept for popups and navigation that need an Activity, such as showOfflinePopup and
        // manageGroupDevices.
        activity = getActivity();
        if (activity == null) return;

        // Posting to the refresh layout defers the first page request until the queued main-thread
        // work runs, after this setup has finished.
        binding.refreshLayout.post(this::loadFirstPage);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so search keys and guide hiding are shared with other screens of
        // the activity. observeData reads it, so it must be set before observers are
        // registered.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        super.initView(savedInstanceState);
        readArguments();
        // In dark mode the guide links and the add-device icon use the dark versions of the same
        // assets.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.guideInclude.appHelperLink.setBackgroundResource(R.mipmap.quec_app_intro_dark);
            binding.guideInclude.familyHelperLink.setBackgroundResource(R.mipmap.quec_app_intro_dark);
            binding.addDeviceInclude.addDeviceButton.addDeviceIcon.setImageResource(R.mipmap.quec_add_device_icon_dark);
        } else {
            binding.guideInclude.appHelperLink.setBackgroundResource(R.mipmap.quec_app_intro);
            binding.guideInclude.familyHelperLink.setBackgroundResource(R.mipmap.quec_app_intro);
            binding.addDeviceInclude.addDeviceButton.addDeviceIcon.setImageResource(R.mipmap.quec_add_device_icon);
        }
    }

    private void initClickListeners() {
        binding.addDeviceInclude.addDeviceLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Member role 3 gets a toast instead of the add popup; handleInvalidDevice,
                // toggleAddDeviceView and showEmptyGroupDialog check the same role.
                if (family != null && family.getMemberRole() == 3) {
                    ToastUtils2.showToast(R.string.quec_family_role_unable_add_device);
                } else {
                    showAddDevicePopup();
                }
            }
        });

        binding.errorView.setOnErrorViewListener(new QuecErrorView.ErrorViewListener() {
            @Override
            public void onRetryClick() {
                // setValue runs the onLoadingMore observer synchronously on the main thread, so
                // the flag is applied before the reload starts.
                viewModel.showEmpty.setValue(true);
                refreshDevices();
            }
        });
        binding.guideInclude.appHelperLink.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Both helper links open the same web-view route and differ only in the URL. The
                // blank title string sets a title of a single space.
                Bundle bundle = new Bundle();
                bundle.putString("url", appHelperUrl);
                bundle.putString("webView_title", " ");
                FragmentRouter.getInstance().navigate(requireContext(), "quec_privacy_policyweb_view_activity", bundle);
            }
        });
        binding.guideInclude.familyHelperLink.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", familyHelperUrl);
                bundle.putString("webView_title", " ");
                FragmentRouter.getInstance().navigate(requireContext(), "quec_privacy_policyweb_view_activity", bundle);
            }
        });
        binding.guideInclude.familyGuideLink.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Uses the family helper URL like the link above but sets a real page title.
                Bundle bundle = new Bundle();
                bundle.putString("url", familyHelperUrl);
                bundle.putString("webView_title", requireContext().getResources().getString(R.string.quec_home_family_guide_title));
                FragmentRouter.getInstance().navigate(requireContext(), "quec_privacy_policyweb_view_activity", bundle);
            }
        });
        binding.verifyBar.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The view model filters deviceList down to the devices offered for verification.
                // Whatever result comes back, the list is reloaded.
                AddDeviceNavigator.getInstance().selectDevices(getActivity(),
                        viewModel.filterBleBoundDevices(deviceList),
                        result -> onSelectResult(result));
            }

            private void onSelectResult(QuecResult result) {
                refreshDevices();
            }
        });

        binding.verifyCloseButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Hiding is handled by the view model; the bar itself changes when pendingCount
                // next reaches updateVerifyCount.
                viewModel.hideVerifyHint();
            }
        });
    }

    private void handleInvalidDevice(@NonNull DeviceModel item) {
        // Role 3 members only get a toast; other members see the delete confirmation.
        if (family != null && family.getMemberRole() == 3) {
            ToastUtils2.showToast(R.string.quec_device_can_not_use_invalid_device);
            return;
        }
        showDeleteInvalidDialog(item);
    }

    private void loadFirstPage() {
        loadDeviceList(1);
    }

    private void readArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Each argument has a default, so a missing key leaves the screen in plain user-list
            // mode.
            isShowGuide = args.getBoolean("isShowGuideView", true);
            args.getBoolean("open_menu");
            isFromSearch = args.getBoolean("is_from_search");
            searchData = args.getString("key_search_data", "");
            family = (FamilyModel) args.getSerializable("key_family_info");
            // A logged-in user with no family argument falls back to the family cached by
            // HomeFragmentFactory, which puts the list into family mode.
            if (viewModel.isLoggedIn() && family == null) {
                family = HomeFragmentFactory.getInstance().getCachedFamily();
            }
            room = (RoomModel) args.getSerializable("key_room_info");
            isAssociation = args.getBoolean("isAssociation", false);
            productKeyList = args.getString("pkList", "");
            secondItemCode = args.getString("secondItemCode", "");
            maxDeviceNum = args.getInt("maxDeviceNum", 0);
            String hasBindDeviceStr = args.getString("hasBindDeviceList", "");
            if (!TextUtils.isEmpty(hasBindDeviceStr)) {
                hasBindDeviceList = JsonUtils.INSTANCE.fromJsonList(DeviceModel.class, hasBindDeviceStr);
            }
            // 有过滤条件，但是没有传最大值的情况，默认5个
            if (!TextUtils.isEmpty(secondItemCode) && (maxDeviceNum == 0)) {
                maxDeviceNum = 5;
            }
        }
        // The banner is shown only on a room-less list outside association mode; elsewhere it
        // stays hidden.
        binding.bannerContainer.setVisibility(View.GONE);
        if (room == null && !isAssociation) {
            binding.bannerContainer.setVisibility(View.VISIBLE);
            BannerManager.getInstance().attachView(getActivity(), binding.bannerContainer);
            BannerManager.getInstance().refresh(getActivity(), binding.bannerContainer);
        }
        // The RecyclerView's own auto load-more is off, because paging runs through the refresh
        // layout's load-more callback.
        binding.recyclerView.setAutoLoadMore(false);
        binding.recyclerView.setSwipeItemMenuEnabled(false);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        SmartItemDecoration decoration = new SmartItemDecoration(requireContext(), 10, getContext().getResources().getColor(com.galrenex.ui.config.R.color.B1));
        binding.recyclerView.addItemDecoration(decoration);
        // This local variable shadows the field: the adapter's association flag depends only on
        // secondItemCode, not on the isAssociation argument.
        boolean isAssociation = false;
        if (!TextUtils.isEmpty(secondItemCode)) {
            // Picker mode shows the confirm popup at once, and that popup stays up for the life of
            // the screen.
            showSelectedPopup();
            isAssociation = true;
        }
        // The second flag tells the adapter it is showing family rows, which handleItemClick and
        // onItemLongClick then cast to FamilyDeviceModel.
        adapter = new DeviceListAdapter(isAssociation, family != null, room, true, true);
        adapter.setOnItemChildClickListener(this);
        binding.recyclerView.setOnItemClickListener((view, i) -> onItemClick(view, i));
        binding.recyclerView.setOnItemLongClickListener((view, i) -> onItemLongClick(view, i));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // OTA state is queried only when scrolling stops and the list is neither
                // refreshing nor loading, so the query covers rows that are settled on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!binding.refreshLayout.isRefreshing()) {
                        if (!binding.refreshLayout.isLoading()) {
                            checkVisibleOta(binding.recyclerView.getLayoutManager());
                        }
                    }
                }
            }
        });
        // Pull-to-refresh is off here, while load-more gets enabled later by handlePageResponse
        // when a page reports more data.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableAutoLoadMore(false);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Logger.debug("DeviceListFragment", "onRefresh--:");
                if (room == null) {
                    BannerManager.getInstance().refresh(getActivity(), binding.bannerContainer);
                }
                refreshDevices();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load type 3 asks for the page after pageNum.
                loadDeviceList(3);
            }
        });
    }

    /**
     * Multi-select starts only outside association mode and when not already selecting. Family
     * lists hold FamilyDeviceModel items, hence the cast.
     */
    private void onItemLongClick(View view, int position) {
        // Taps that come too fast are dropped, and a long press during a refresh or load is
        // ignored, because positions may be changing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!binding.refreshLayout.isRefreshing() && !binding.refreshLayout.isLoading()) {
            if (!adapter.isSelectMode() && TextUtils.isEmpty(secondItemCode)) {
                if (family != null) {
                    startFamilySelectMode((FamilyDeviceModel) deviceList.get(position));
                    // startFamilySelectMode leaves exactly one selected item, so every row is
                    // re-enabled and redrawn on entering family select mode.
                    if (selectedFamilyDevices.size() == 1) {
                        enableAllDevices();
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    startDeviceSelectMode(deviceList.get(position));
                }
                // Long click stays off for the whole select mode. exitSelectMode and
                // cancelFamilySelection turn it back on.
                binding.recyclerView.setLongClickable(false);
            }
        }
    }

    private void onItemClick(View view, int position) {
        // The position is checked against deviceList before use, because the tap may arrive after
        // the list has shrunk.
        if (deviceList != null && deviceList.size() > position) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            handleItemClick(position);
        }
    }

    private void handleItemClick(int position) {
        // An empty adapter makes every position invalid, so nothing happens.
        if (adapter.getData().size() == 0) {
            return;
        }
        // Picker mode: each tap flips the row's flag and keeps the matching selection list in
        // step. Tapping an unselected row makes the count 1, tapping it again makes it 0, and the
        // confirm popup shows that count.
        if (!TextUtils.isEmpty(secondItemCode)) {
            if (family != null) {
                FamilyDeviceModel item = (FamilyDeviceModel) adapter.getData().get(position);
                boolean isSelected = item.isSelected();
                item.setSelected(!isSelected);
                if (selectedFamilyDevices == null) {
                    selectedFamilyDevices = new ArrayList<>();
                }
                if (!isSelected) {
                    selectedFamilyDevices.add(item);
                } else {
                    selectedFamilyDevices.remove(item);
                }
                if (deviceSelectedPopup != null) {
                    deviceSelectedPopup.updateSelectedCount(selectedFamilyDevices.size());
                }
            } else {
                DeviceModel item = adapter.getData().get(position);
                boolean isSelected = item.isSelected();
                item.setSelected(!isSelected);
                if (selectedDevices == null) {
                    selectedDevices = new ArrayList<>();
                }
                if (!isSelected) {
                    selectedDevices.add(item);
                } else {
                    selectedDevices.remove(item);
                }
                if (deviceSelectedPopup != null) {
                    deviceSelectedPopup.updateSelectedCount(selectedDevices.size());
                }
            }
            adapter.notifyItemChanged(position);
        } else {
            DeviceModel item = adapter.getData().get(position);
            // Disabled rows ignore taps. Rows with status 2 go to handleInvalidDevice instead of
            // opening.
            if (!item.isEnabled()) {
                return;
            }
            if (item.getStatus() == 2) {
                handleInvalidDevice(item);
                return;
            }
            if ((adapter.isSelectMode()) && family != null) {
                toggleFamilySelection((FamilyDeviceModel) item, position);
            } else if (adapter.isSelectMode() && family == null) {
                toggleDeviceSelection(item, position);
            } else {
                String pk = item.getProductKey();
                String deviceKey = item.getDeviceKey();
                String key = pk + "_" + deviceKey;
                // The channel manager is told which "pk_dk" device is being opened before any
                // panel or group lookup.
                DeviceChannelManager.getInstance().selectKey(key);
                FragmentActivity activity = getActivity();
                // A row with a non-empty gdid is a group. Its info is queried first, and the
                // answer arrives through groupInfo in onGroupDeviceClick.
                if (item.getGdid() != null && !item.getGdid().isEmpty()) {
                    viewModel.queryGroupInfo(item.getGdid());
                } else {
                    if (activity != null) {
                        // Devices the channel manager reports as local ask for a permission first;
                        // openPanelIfConfirmed opens the panel only if it is granted.
                        if (DeviceChannelManager.getInstance().isLocal(
                                pk, deviceKey)) {
                            PermissionRequester.instance.requestPermission(activity,
                                    isGranted ->
                                            openPanelIfConfirmed(activity, item, isGranted));
                        } else {
                            DevicePanelRouter.getInstance().openPanel(activity, item);
                        }
                    } else {
                        Logger.error("DeviceListFragment", "open panel fail, activity is null!");
                    }
                }
            }
        }
    }

    private void dismissGroupDialog() {
        groupDialog.dismiss();
    }

    private void updateGuideView(boolean animFlg) {
        // The guide needs all of these: at most 3 rows, animFlg, isShowGuide, no room frid and not
        // a search page. Any other case hides both the guide and the add-device card.
        if (deviceList.size() <= 3 && animFlg && isShowGuide && (room == null || room.getFrid() == null) && !isFromSearch) {
            binding.guideInclude.appHelperLink.setVisibility(View.GONE);
            binding.guideInclude.familyHelperLink.setVisibility(View.GONE);
            binding.guideInclude.familyGuideLink.setVisibility(View.GONE);
            // With both URLs valid, the app and family links show. With only the family URL valid,
            // the family link is swapped for familyGuideLink. With only the app URL valid, only
            // the app link shows.
            if (isValidUrl(appHelperUrl)) {
                binding.guideInclude.appHelperLink.setVisibility(View.VISIBLE);
            }
            if (isValidUrl(familyHelperUrl)) {
                binding.guideInclude.familyHelperLink.setVisibility(View.VISIBLE);
                if (!isValidUrl(appHelperUrl)) {
                    binding.guideInclude.familyHelperLink.setVisibility(View.GONE);
                    binding.guideInclude.familyGuideLink.setVisibility(View.VISIBLE);
                }
            }
            if (isValidUrl(familyHelperUrl) || isValidUrl(appHelperUrl)) {
                binding.guideInclude.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.guideInclude.getRoot().setVisibility(View.GONE);
            }
            // The add-device card is hidden in both branches; onTotalChanged and
            // toggleAddDeviceView decide when it appears.
            binding.addDeviceInclude.getRoot().setVisibility(View.GONE);

        } else {
            binding.guideInclude.getRoot().setVisibility(View.GONE);
            binding.addDeviceInclude.getRoot().setVisibility(View.GONE);

        }
    }

    private boolean isValidUrl(String url) {
        // A URL counts as usable only when it is longer than three characters, so "abc" is
        // rejected and "abcd" accepted.
        return !TextUtils.isEmpty(url) && url.length() > 3;
    }

    private void showBottomBar(boolean flg) {
        // Search pages use their own bottom bar, so only the bar that matches the page type
        // changes.
        if (flg) {
            if (isFromSearch) {
                binding.searchBottomBar.setVisibility(View.VISIBLE);
            } else {
                binding.bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (isFromSearch) {
                binding.searchBottomBar.setVisibility(View.GONE);
            } else {
                binding.bottomBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The first call creates the selection list and the family popups. Every call resets the
     * selection to this one item. Unlike the non-family mode, it also posts a WindowPopEvent and
     * tells the host it is showing.
     */
    private void startFamilySelectMode(FamilyDeviceModel item) {
        if (adapter.isSelectMode()) return;
        showBottomBar(true);
        if (selectedFamilyDevices == null) {
            selectedFamilyDevices = new ArrayList<>();
            initFamilyPopups();
        }
        isShowGuide = false;
        setSelectPageShown(true);
        selectedFamilyDevices.clear();
        item.setSelected(true);
        selectedFamilyDevices.add(item);
        familyDevicePopMenu.setSelectedDevices(selectedFamilyDevices);
        familyDevicePopMenu.show();
        selectedNumberPopup.show();
        selectedNumberPopup.setSelectedCount(selectedFamilyDevices.size());

        WindowPopEvent windowPopEvent = new WindowPopEvent();
        windowPopEvent.setShow(true);
        EventBus.getDefault().post(windowPopEvent);
        Host host = HomeFragmentFactory.getInstance().getHost(getContext());
        if (host != null)
            host.onShow();
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
        // False hides the guide and the add-device card while selecting; showBottomBarMargin then
        // lifts the grid above the bar.
        updateGuideView(false);
        showBottomBarMargin();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void cancelFamilySelection() {
        binding.recyclerView.setLongClickable(true);
        for (int i = 0; i < selectedFamilyDevices.size(); i++) {
            selectedFamilyDevices.get(i).setSelected(false);
        }
        setSelectPageShown(false);
        enableAllDevices();
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        familyDevicePopMenu.dismiss();
        selectedNumberPopup.dismiss();
        showBottomBar(false);
        Host host = HomeFragmentFactory.getInstance().getHost(getContext());
        if (host != null)
            host.onDismiss();
        // Search pages never show the guide, so the flag is restored only on other pages.
        if (!isFromSearch) {
            isShowGuide = true;
        }
        updateGuideView(true);
        resetBottomMargin();
    }

    private void enableAllDevices() {
        // Runs over the adapter's data, so every displayed row becomes tappable again.
        List<DeviceModel> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setEnabled(true);
        }
    }

    /**
     * Built only once. selectedNumberPopup is shared with the non-family mode, so whichever init
     * runs sets it. The menu gets the live selectedFamilyDevices list.
     */
    private void initFamilyPopups() {
        if (familyDevicePopMenu != null) return;
        familyDevicePopMenu =
                HomeFragmentFactory.getInstance().createFamilyDeviceMenu(
                        getContext(), family, room, selectedFamilyDevices);
        selectedNumberPopup = HomeFragmentFactory.getInstance().createSelectedNumberView(getContext());
        selectedNumberPopup.setOnSelectedDeviceNumberListener(new SelectedDeviceNumberListener() {
            @Override
            public void onCancel() {
                DeviceListFragment.this.cancelFamilySelection();
            }
        });
        familyDevicePopMenu.setOnDeviceMenuPopListener(new FamilyDeviceMenuListener() {
            @Override
            public void onRename(DeviceModel item) {
                // Each menu action leaves select mode first, so the next popup opens over a normal
                // list.
                cancelFamilySelection();
                showRenamePopup(item);
            }

            @Override
            public void onShare(DeviceModel item) {
                cancelFamilySelection();
                openDeviceShare(item);
            }

            @Override
            public void onUnbind(List<DeviceModel> items) {
                // Unbind ignores fast repeat taps, so one tap opens only one unbind popup.
                if (!ClickUtils.isFastClick()) {
                    cancelFamilySelection();
                    showUnbindPopup(items);
                }
            }
        });
    }

    private void toggleFamilySelection(FamilyDeviceModel item, int position) {
        // Rows are matched by their JSON form rather than equals, so two objects with identical
        // fields count as the same selection.
        int index = -1;
        for (int i = 0; i < selectedFamilyDevices.size(); i++) {
            FamilyDeviceModel model = selectedFamilyDevices.get(i);
            if (JsonUtils.INSTANCE.toJson(model).equals(JsonUtils.INSTANCE.toJson(item))) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            selectedFamilyDevices.remove(index);
            item.setSelected(false);
        } else {
            selectedFamilyDevices.add(item);
            item.setSelected(true);
        }
        // Going down to one or up from zero selected rows re-enables every row and redraws the
        // whole grid. Any other count redraws only the tapped row.
        if (selectedFamilyDevices.size() == 1) {
            enableAllDevices();
            adapter.notifyDataSetChanged();
        }
        if (selectedFamilyDevices.isEmpty()) {
            enableAllDevices();
            adapter.notifyDataSetChanged();
        }
        selectedNumberPopup.setSelectedCount(selectedFamilyDevices.size());
        familyDevicePopMenu.setSelectedDevices(selectedFamilyDevices);
        adapter.notifyItemChanged(position);
    }

    private void startDeviceSelectMode(DeviceModel item) {
        // Same steps as the family version, but it builds DeviceMenuFactory popups and posts no
        // window event or host callback.
        if (adapter.isSelectMode()) return;
        showBottomBar(true);
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
            initSelectPopups();
        }
        isShowGuide = false;
        setSelectPageShown(true);
        selectedDevices.clear();
        item.setSelected(true);
        selectedDevices.add(item);
        devicePopMenu.setSelectedDevices(selectedDevices);
        devicePopMenu.show();
        selectedNumberPopup.show();
        selectedNumberPopup.setSelectedCount(selectedDevices.size());
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
        updateGuideView(false);
        showBottomBarMargin();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void exitSelectMode() {
        binding.recyclerView.setLongClickable(true);
        for (int i = 0; i < selectedDevices.size(); i++) {
            selectedDevices.get(i).setSelected(false);
        }
        setSelectPageShown(false);
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        devicePopMenu.dismiss();
        selectedNumberPopup.dismiss();
        showBottomBar(false);
        if (!isFromSearch) {
            isShowGuide = true;
        }
        updateGuideView(true);
        resetBottomMargin();
    }

    private void toggleDeviceSelection(DeviceModel item, int position) {
        // Matches by JSON form as in toggleFamilySelection, but never re-enables rows, since this
        // mode does not disable any.
        int index = -1;
        for (int i = 0; i < selectedDevices.size(); i++) {
            DeviceModel model = selectedDevices.get(i);
            if (JsonUtils.INSTANCE.toJson(model).equals(JsonUtils.INSTANCE.toJson(item))) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            selectedDevices.remove(index);
            item.setSelected(false);
        } else {
            selectedDevices.add(item);
            item.setSelected(true);
        }
        selectedNumberPopup.setSelectedCount(selectedDevices.size());
        devicePopMenu.setSelectedDevices(selectedDevices);
        adapter.notifyItemChanged(position);
    }

    private void initSelectPopups() {
        // Creating the popups only once keeps the same menu and listeners across select sessions,
        // and the menu holds the live selectedDevices list.
        if (devicePopMenu != null) return;
        devicePopMenu = DeviceMenuFactory.getInstance().createDeviceMenu(getContext(), selectedDevices);
        selectedNumberPopup = DeviceMenuFactory.getInstance().createSelectedNumberView(getContext());
        selectedNumberPopup.setOnSelectedDeviceNumberListener(new SelectedDeviceNumberListener() {

            @Override
            public void onCancel() {
                DeviceListFragment.this.exitSelectMode();
            }
        });

        devicePopMenu.setOnDeviceMenuPopListener(new DeviceMenuListener() {
            @Override
            public void onRename(DeviceModel item) {
                DeviceListFragment.this.exitSelectMode();
                showRenamePopup(item);
            }

            @Override
            public void onShare(DeviceModel item) {
                DeviceListFragment.this.exitSelectMode();
                openDeviceShare(item);
            }

            @Override
            public void onUnbind(List<DeviceModel> items) {
                if (!ClickUtils.isFastClick()) {
                    DeviceListFragment.this.exitSelectMode();
                    showUnbindPopup(items);
                }
            }
        });
    }

    private void showRenamePopup(DeviceModel item) {
        String nickName = item.getDeviceName();
        // Names are capped at 64 characters. The hint and the empty-name toast depend on whether
        // the row is a group, which a non-null gdid marks.
        editTextPopup = (EditTextPopup) new EditTextPopup(requireContext())
                .setMaxLength(64)
                .setTitle(getString(R.string.quec_device_rename))
                .setContent(nickName)
                .setHint(getString(item.getGdid() == null ? R.string.quec_family_device_input_name : R.string.quec_group_name_input))
                .setCancelText(getString(R.string.quec_device_cancel))
                .setConfirmText(getString(R.string.quec_device_sure))
                .setAutoShowKeyboard(true);

        editTextPopup.setEditTextListener(new EditTextPopup.EditTextListener() {
            @Override
            public void onConfirm(String newName) {
                // A name that is empty or only spaces is rejected and the popup stays open. An
                // unchanged name gets a toast and also keeps the popup open.
                if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                    ToastUtils2.showToast(item.getGdid() == null ? R.string.quec_family_device_input_name : R.string.quec_group_name_cannot_be_empty);
                    return;
                }
                if (!TextUtils.equals(newName, nickName)) {
                    editTextPopup.dismiss();
                    editTextPopup = null;
                    if (item.getGdid() == null) {
                        // The row index found by viewModel.indexOfDevice goes with the request;
                        // onRenameResult patches deviceList by the index it receives.
                        viewModel.renameDevice(newName, viewModel.indexOfDevice(deviceList, item), item);
                    } else {
                        // A group row is cast to FamilyDeviceModel and sent with the family fid,
                        // its room frid, common-use flag and gdid.
                        FamilyDeviceModel familyDeviceModel = (FamilyDeviceModel) item;
                        QuecGroupBasicInfoBean quecGroupDevBasicInfoSetBean = new QuecGroupBasicInfoBean();
                        quecGroupDevBasicInfoSetBean.setFid(family.getFid());
                        quecGroupDevBasicInfoSetBean.setFrid(familyDeviceModel.getFrid());
                        quecGroupDevBasicInfoSetBean.setCommonUsed(familyDeviceModel.isCommonUsed());
                        quecGroupDevBasicInfoSetBean.setGdid(familyDeviceModel.getGdid());
                        quecGroupDevBasicInfoSetBean.setGroupDeviceName(newName);
                        viewModel.updateGroupDeviceName(quecGroupDevBasicInfoSetBean, viewModel.indexOfDevice(deviceList, item));
                    }
                } else {
                    ToastUtils2.showToast(R.string.quec_device_pls_modify);
                }
            }
        });
        if (!editTextPopup.isShowing()) {
            editTextPopup.showPopupWindow();
        }
    }

    private void handlePageResponse(QuecPageResponse quecPageResponse) {
        // The cache filter runs on the incoming page with a source type that depends on whether
        // the page came from the cache.
        if (isRefreshFromCache) {
            viewModel.applyCacheFilter(quecPageResponse.getList(), DeviceDataSource.refreshCacheType);
        } else {
            viewModel.applyCacheFilter(quecPageResponse.getList(), DeviceDataSource.refreshNetWorkType);
        }
        Logger.info("DeviceListFragment", "addDeviceList");
        LoadingUtil.finishRefresh(binding.refreshLayout);
        setRefreshing(false);
        // Nothing past this point runs for a null response.
        if (quecPageResponse == null) return;
        if (isLoadingMore) {
            viewModel.loadMoreDevices();
        }
        // Shows the list and hides the error view. onTotalChanged then decides between the guide,
        // the empty states and the no-device layout.
        onLoadingMore(false);
        onTotalChanged(quecPageResponse.getTotal());
        pageNum = quecPageResponse.getPageNum();
        // A first page replaces the rows and forgets which rows had an OTA query, unless listType
        // is 3, in which case it is appended.
        if (quecPageResponse.isFirstPage() && listType != 3) {
            familyDeviceList.clear();
            deviceList.clear();
            otaIndexMap.clear();
        }
        // A cached page shuts load-more off. A network page with more data re-enables it, so page
        // 1 of 45 rows lets load-more fetch page 2 and then page 3.
        if (isRefreshFromCache) {
            LoadingUtil.setNoMoreData(binding.refreshLayout);
        } else if (quecPageResponse.hasMore()) {
            binding.refreshLayout.setEnableLoadMore(true);
            binding.refreshLayout.finishLoadMore(false);
        } else {
            LoadingUtil.setNoMoreData(binding.refreshLayout);
        }
        if (family != null) {
            // Family pages feed both lists, so familyDeviceList stays in step with what is shown.
            familyDeviceList.addAll(quecPageResponse.getList());
            deviceList.addAll(quecPageResponse.getList());
        } else {
            deviceList.addAll(quecPageResponse.getList());
        }
        updateEmptyView(deviceList);
        boolean hasMatter = false;
        // If any row has isMatter 1, one send with a null argument is made per page; otherwise
        // nothing is sent.
        for (DeviceModel d : deviceList) {
            if (d.getIsMatter() == 1) {
                hasMatter = true;
                break;
            }
        }
        if (hasMatter) {
            ServiceRegistry2.getService(MatterInfoSender.class)
                    .send(null);
        }

        // Every row with both keys gets its online state from the channel manager, under the
        // "pk_dk" key used elsewhere in this list.
        for (DeviceModel item : deviceList) {
            String floatingAppBarProductKey = item.getProductKey();
            String floatingAppBarDeviceKey = item.getDeviceKey();
            if (!TextUtils.isEmpty(floatingAppBarProductKey) && !TextUtils.isEmpty(floatingAppBarDeviceKey)) {
                String key = floatingAppBarProductKey + "_" + floatingAppBarDeviceKey;
                item.setOnlineChannelState(DeviceChannelManager.getInstance().getOnlineState(key));
            }
        }
        adapter.setList(deviceList);
        Logger.log("setIotChannel（有网络） 家庭房间列表/常用 DeviceList");
        viewModel.setIotChannel(deviceList);
        // The OTA check runs one second later, once the grid has laid out the new rows.
        ThreadUtils.postDelayed(1000L, this::scheduleOtaCheck);
    }

    private void checkVisibleOta(RecyclerView.LayoutManager layout) {
        // With null, used by scheduleOtaCheck, the RecyclerView's current layout manager is used.
        if (layout == null) {
            layout = binding.recyclerView.getLayoutManager();
        }
        if (layout == null) return;
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layout;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // Widens the visible range by one row each side, kept within the list. Visible rows
            // 4..9 of 20 become 3..10; row 0 stays 0 and the last index stays the last.
            int start = first - 1 >= 0 ? first - 1 : first;
            int end = (last + 1 < deviceList.size()) ? last + 1 : last;
            queryOtaRange(start, end);
        }
    }

    private void queryOtaRange(int from, int to) {
        // A range with a negative end or an end past the list is skipped entirely, including the
        // -1 a grid returns with nothing visible.
        if (from < 0 || to < 0) return;
        if (from >= deviceList.size() || to >= deviceList.size()) return;
        List<OtaUpgradeModel> vs = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Rows already present in otaIndexMap are not queried again. Only rows with a non-zero
            // planId are recorded and batched, so a range with plans on rows 5 and 7 sends two
            // models.
            if (otaIndexMap.containsValue(i)) continue;
            DeviceModel item = deviceList.get(i);
            if (item.getPlanId() != 0L) {
                otaIndexMap.put(item.getDeviceKey() + item.getProductKey(), i);
                OtaUpgradeModel model = new OtaUpgradeModel(item.getProductKey(),
                        item.getDeviceKey(), item.getPlanId(), false, 1);
                vs.add(model);
            }
        }
        if (!vs.isEmpty()) {
            viewModel.setOtaUpgradeModels(vs);
        }
    }

    private void updateEmptyView(List<DeviceModel> list) {
        // Only search pages show this view: it appears for an empty search result and hides once
        // there are rows.
        if (list.size() <= 0 && isFromSearch) {
            binding.emptyInclude.getRoot().setVisibility(View.VISIBLE);
        } else {
            if (isFromSearch) {
                binding.emptyInclude.getRoot().setVisibility(View.GONE);
            }
        }
    }

    // loadType: 1 = first load, 2 = refresh, 3 = load more
    private void loadDeviceList(int loadType) {
        // Page defaults to 1 for first load and refresh.
        Logger.info("DeviceListFragment", "getDeviceList: " + loadType);
        int page = 1;
        switch (loadType) {
            case 1:
                setRefreshing(true);
                break;
            case 2:
                // A refresh empties the active selection but keeps select mode on, and the menu
                // and counter are told the new empty state.
                if (adapter.isSelectMode() && family != null) {
                    if (selectedFamilyDevices != null)
                        selectedFamilyDevices.clear();
                    if (familyDevicePopMenu != null)
                        familyDevicePopMenu.setSelectedDevices(selectedFamilyDevices);
                    if (selectedNumberPopup != null) {
                        if (selectedFamilyDevices != null) {
                            selectedNumberPopup.setSelectedCount(selectedFamilyDevices.size());
                        }
                    }
                }
                if (adapter.isSelectMode() && family == null) {
                    if (selectedDevices != null)
                        selectedDevices.clear();
                    if (devicePopMenu != null)
                        devicePopMenu.setSelectedDevices(selectedDevices);
                    if (selectedNumberPopup != null) {
                        if (selectedDevices != null) {
                            selectedNumberPopup.setSelectedCount(selectedDevices.size());
                        }

                    }
                }
                // The picker's count drops to 0 because the refreshed rows start unselected.
                if (deviceSelectedPopup != null) {
                    deviceSelectedPopup.updateSelectedCount(0);
                }
                viewModel.prepareRefresh();
                break;
            case 3:
                // Example: after page 2 has arrived, load-more requests page 3.
                page = pageNum + 1;
                break;
        }
        // An empty state from an earlier request is cleared so the list shows while loading.
        if (isEmptyStateVisible) {
            setEmptyState(false);
        }
        // A family picks the family endpoint, which also takes the family and room; every other
        // parameter is the same.
        if (family != null) {
            viewModel.loadFamilyDeviceList(productKeyList, isAssociation, secondItemCode, isFromSearch, searchData, family, room, page, pageSize, loadType);
        } else {
            viewModel.loadDeviceList(productKeyList, isAssociation, secondItemCode, isFromSearch, searchData, page, pageSize, loadType);
        }
    }

    private void setEmptyState(boolean isEmpty) {
        // Search pages swap the list with the search-empty view; other pages swap it with the
        // add-device card.
        isEmptyStateVisible = isEmpty;
        if (isFromSearch) {
            toggleSearchEmpty(isEmpty);
        } else {
            toggleAddDeviceView(isEmpty);
        }
    }

    private void toggleSearchEmpty(boolean show) {
        // Without search text the views are left as they are.
        if (TextUtils.isEmpty(searchData)) return;
        if (show) {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.emptyInclude.emptyContainer.setVisibility(View.VISIBLE);
        } else {
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.emptyInclude.emptyContainer.setVisibility(View.GONE);
        }

    }

    private void toggleAddDeviceView(boolean show) {
        if (show) {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.addDeviceInclude.addDeviceLayout.setVisibility(View.VISIBLE);
            // Role 3 members see a no-permission message and no add icon.
            if (family != null && family.getMemberRole() == 3) {
                binding.addDeviceInclude.addDeviceButton.addDeviceIcon.setVisibility(View.GONE);
                binding.addDeviceInclude.addDeviceButton.addDeviceText.setText(getContext().getString(R.string.quec_device_nomal_role_notpermission));
            } else {
                binding.addDeviceInclude.addDeviceButton.addDeviceText.setText(getContext().getString(R.string.quec_device_add));
                binding.addDeviceInclude.addDeviceButton.addDeviceIcon.setVisibility(View.VISIBLE);
            }
        } else {
            binding.refreshLayout.setVisibility(View.VISIBLE);
            binding.addDeviceInclude.addDeviceLayout.setVisibility(View.GONE);
        }
    }

    private void onCacheFlagChanged(Boolean hasCache) {
        isRefreshFromCache = hasCache;
    }

    private void onListTypeChanged(Integer type) {
        listType = type;
    }

    private void onRenameResult(Pair<String, Integer> result) {
        // result.second is the row index and result.first the new name. The posted
        // RefreshDeviceListEvent also reaches this fragment's own subscriber, which reloads the
        // list.
        deviceList.get(result.second).setDeviceName(result.first);
        adapter.setList(deviceList);
        ToastUtils2.showToast(R.string.quec_device_succeed_modify);
        EventBus.getDefault().post(new RefreshDeviceListEvent());
    }

    private void onDeviceDeleted(DeviceModel deviceModel) {
        // The row leaves both the backing list and the adapter, so later index lookups stay in
        // step.
        deviceList.remove(deviceModel);
        adapter.remove(deviceModel);
        ToastUtils2.showToast(R.string.quec_device_succeed_delete);
    }

    private void onTotalChanged(int total) {
        // The guide is allowed for a total of at most 3 outside room pages that have a frid, and
        // only while isShowGuide is set.
        boolean showGuide = (total <= 3) && (room == null || room.getFrid() == null) && isShowGuide;
        updateGuideView(showGuide);
        // A total of 0, outside list type 3, clears the rows. It shows the add-device card while
        // the guide is allowed. Otherwise, in a picker, it stops refresh and load-more, hides the
        // confirm button and shows the no-device layout.
        if (total == 0 && (listType != 3)) {
            binding.addDeviceInclude.getRoot().setVisibility(View.GONE);
            binding.noDeviceLayout.getRoot().setVisibility(View.GONE);

            if (isShowGuide) {
                binding.addDeviceInclude.getRoot().setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(secondItemCode)) {
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.setEnableLoadMore(false);
                    if (deviceSelectedPopup != null) {
                        deviceSelectedPopup.setConfirmVisible(false);
                    }
                    binding.noDeviceLayout.getRoot().setVisibility(View.VISIBLE);
                }
            }
            deviceList.clear();
            adapter.setList(deviceList);
            updateEmptyView(deviceList);
            setRefreshing(false);
        } else {
            binding.addDeviceInclude.getRoot().setVisibility(View.GONE);
        }
    }

    private void onGroupPageLoaded(QuecPageResponse familyDeviceModelQuecPageResponse) {
        handlePageResponse(familyDeviceModelQuecPageResponse);
    }

    private void onLoadingChanged(Boolean loading) {
        // Only the end of loading matters here; the start is shown elsewhere.
        if (!loading) {
            setRefreshing(false);
            LoadingUtil.finishRefresh(binding.refreshLayout);
        }
    }

    private void onDevicePageLoaded(QuecPageResponse quecPageResponse) {
        handlePageResponse(quecPageResponse);
    }

    private void scheduleOtaCheck() {
        checkVisibleOta(null);
    }

    private void refreshDevices() {
        loadDeviceList(2);
    }

    private void showAddDevicePopup() {
        // A new popup is built on every tap. The first action opens the scanner, the second opens
        // device adding with mode 1.
        addDevicePopup = new AddDevicePopup(getContext());
        addDevicePopup.setListener(new AddDevicePopup.ActionListener() {
            @Override
            public void onSecondAction() {
                addDevicePopup.dismiss();
                AddDeviceNavigator.getInstance().addDevice(getContext(), 1);
            }

            @Override
            public void onFirstAction() {
                addDevicePopup.dismiss();
                ScanNavigator.getInstance().openScan(getContext(), null, null);
            }
        });
        if (!addDevicePopup.isShowing()) {
            addDevicePopup.showPopupWindow();
        }
    }

    private void showQuickPopup(String deviceId, String dk, List<QuickOperationItem> items) {
        // The popup is created once and then refilled. Its first argument is the "pk_dk" key and
        // its second the gdid or an empty string.
        if (quickDevicePopup == null) {
            quickDevicePopup = new QuickDevicePopup(getContext(), dk, deviceId, items);
        } else {
            quickDevicePopup.updateAll(deviceId, dk, items);
        }

        // The listener is set again on every call, but it calls only the view model, so a reused
        // popup behaves the same each time.
        quickDevicePopup.setListener(new QuickDevicePopup.QuickActionListener() {
            @Override
            public void onSwitchToggle(
                    String deviceId,
                    String dk,
                    QuickOperationSettingsBean.CommonFunctionsBean item
            ) {

                // A switch with no current value is sent as false.
                viewModel.sendBoolValue(deviceId, dk, item.getDataType(), item.getValue() == null ? Boolean.FALSE : item.getValue(), item.getSpecs(), item.getId(), item.getCode());
            }

            @Override
            public void onValueSelected(
                    String productKey,
                    String dk,
                    String title,
                    QuickOperationSettingsBean.CommonFunctionsBean item
            ) {
                viewModel.sendCommonFunctionValue(productKey, dk, title, item);
            }


            @Override
            public void onOptionClick(
                    String deviceId,
                    String dk,
                    QuickOperationSettingsBean.CommonFunctionsBean item
            ) {
                showQuickEnumPopup(deviceId, dk, item);
            }

            @Override
            public void onNumberMinus(
                    String deviceId,
                    String dk,
                    QuickOperationSettingsBean.CommonFunctionsBean item
            ) {
                viewModel.stepQuickValue(deviceId, dk, item, false);
            }

            @Override
            public void onNumberPlus(
                    String deviceId,
                    String dk,
                    QuickOperationSettingsBean.CommonFunctionsBean item
            ) {
                viewModel.stepQuickValue(deviceId, dk, item, true);
            }
        });
        if (!quickDevicePopup.isShowing()) {
            quickDevicePopup.showPopupWindow();
        }

    }

    private void showQuickEnumPopup(
            String deviceId,
            String dk,
            QuickOperationSettingsBean.CommonFunctionsBean enumItem
    ) {
        // The enum popup is reused like the quick popup, and picking a spec sends it through the
        // view model right away.
        if (quickEnumPopup == null) {
            quickEnumPopup = new QuickDeviceEnumPopup(getContext(), dk, deviceId, enumItem);
        } else {
            quickEnumPopup.updateFunction(deviceId, dk, enumItem);
        }

        quickEnumPopup.setListener(new QuickDeviceEnumPopup.OnSpecSelectedListener() {
            @Override
            public void onSpecSelected(String deviceId, String dk, String id, int value, EnumSpecs spec) {
                viewModel.sendQuickEnumValue(deviceId, dk, id, value, spec);
            }
        });
        if (!quickEnumPopup.isShowing()) {
            quickEnumPopup.showPopupWindow();
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                 int position) {
        // The quick button sends a switch command straight away. The container opens the quick
        // popup only when the row has quick-operation settings.
        DeviceModel item = (DeviceModel) adapter.getData().get(position);
        if (view.getId() == R.id.ib_quick_open) {
            Logger.info("DeviceListFragment", "click quick button");
            viewModel.sendQuickSwitchValue(item);
        } else {
            if (view.getId() == R.id.Ll_quick_container) {
                if (item.getQuickOperationSettings() == null) {
                    return;
                }

                List<QuickOperationItem> items =
                        viewModel.buildQuickItems(item.getQuickOperationSettings());
                String deviceId = TextUtils.isEmpty(item.getGdid()) ? "" : item.getGdid();
                showQuickPopup(String.format("%s_%s",
                        item.getProductKey(), item.getDeviceKey()), deviceId, items);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the verify-hint setting every time the page comes back to the front.
        viewModel.loadHideVerifyHint();
    }

    public void updateOnlineState(int onlineType, String channelKey) {
        // Any positive online type counts as online: 2 becomes 1, while 0 or -1 become 0.
        int target = onlineType > 0 ? 1 : 0;
        Iterator<DeviceModel> it = adapter.getData().iterator();
        while (it.hasNext()) {
            DeviceModel item = it.next();
            String key = item.getProductKey() + "_" + item.getDeviceKey();
            // Only the first row whose key matches and whose state differs changes. The loop then
            // stops and redraws the grid.
            if (key.equals(channelKey) && item.getOnlineChannelState() != target) {
                item.setOnlineChannelState(target);
                boolean refresh = false;
                // Going offline closes any quick popup open for that device, and a single toast is
                // shown even if both popups were open.
                if (target == 0) {
                    if (quickEnumPopup != null && quickEnumPopup.isShowing() &&
                            quickEnumPopup.getDeviceId().equalsIgnoreCase(key)) {
                        quickEnumPopup.dismiss();
                        refresh = true;
                    }
                    if (quickDevicePopup != null && quickDevicePopup.isShowing() &&
                            quickDevicePopup.getDeviceId().equalsIgnoreCase(key)) {
                        quickDevicePopup.dismiss();
                        refresh = true;
                    }
                    if (refresh) {
                        ToastUtils2.showToast(R.string.quec_device_already_offline);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshDeviceListEvent(RefreshDeviceListEvent event) {
        Logger.info("DeviceListFragment", "== 发送来刷新设备列表事件 ===");
        refreshDevices();
    }

    /**
     * Builds the arguments for the share screen. gdid is added only for a group row without a
     * share code, and isOnline is true only for onlineStatus 1.
     */
    private void openDeviceShare(DeviceModel deviceModel) {
        Bundle bundle = new Bundle();
        bundle.putString("pk", deviceModel.getProductKey());
        bundle.putString("dk", deviceModel.getDeviceKey());
        bundle.putString("deviceName", deviceModel.getDeviceName());
        bundle.putInt("isNative", deviceModel.getIsNative());
        bundle.putInt("isMatter", deviceModel.getIsMatter());
        if (!TextUtils.isEmpty(deviceModel.getGdid()) && TextUtils.isEmpty(deviceModel.getShareCode())) {
            bundle.putString("gdid", deviceModel.getGdid());
        }
        bundle.putSerializable("matterInfo", deviceModel.getMatterInfo());
        bundle.putBoolean("isOnline", deviceModel.getOnlineStatus() == 1);

        FragmentRouter.getInstance().navigate(getContext(), "device_share_activity", bundle);
    }

    private void showDeleteInvalidDialog(@NonNull DeviceModel item) {
        // The dialog is rebuilt unless one is already showing, so its confirm action deletes the
        // item tapped last.
        if (invalidDeviceDialog == null || !invalidDeviceDialog.isShowing()) {
            invalidDeviceDialog = new ConfirmDialog(requireContext())
                    .setMessage(getString(R.string.quec_device_delete_invalid_tip))
                    .setPositiveButton(getString(R.string.quec_device_delete_now),
                            new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    invalidDeviceDialog.dismiss();
                                    List<DeviceModel> selectedDevice = new ArrayList<>();
                                    selectedDevice.add(item);
                                    // The one invalid row is passed on its own, with the delete
                                    // flag false.
                                    viewModel.fetchDevices(selectedDevice, false);
                                }
                            });
        }
        if (invalidDeviceDialog.isShowing()) {
            return;
        }
        invalidDeviceDialog.show();
        // The cancel button is hidden after showing, leaving only the delete action.
        invalidDeviceDialog.setCancelVisibility(View.GONE);
    }

    private void showUnbindPopup(List<DeviceModel> selectedDevice) {
        // If every row has a gdid, or every row is shared, the delete popup opens directly with
        // delete false; otherwise the user first picks the unbind type.
        boolean allHaveGdid = DeviceShareUtils.allHaveGdid(selectedDevice);
        boolean hasShared = DeviceShareUtils.allShared(selectedDevice);
        if (allHaveGdid || hasShared) {
            showDeletePopup(selectedDevice, false);
        } else {
            Context context = getContext();
            if (context == null) {
                return;
            }
            unbindTypePopup = new DeviceUnbindTypePopup(context,
                    result -> onUnbindTypeResult(selectedDevice, result));
            if (!unbindTypePopup.isShowing()) {
                unbindTypePopup.showPopupWindow();
            }
        }
    }

    private void onUnbindTypeResult(List<DeviceModel> selectedDevice, QuecResult result) {
        unbindTypePopup.dismiss();
        // The chosen type comes back as a Boolean and becomes the delete flag.
        showDeletePopup(selectedDevice, (Boolean) result.getData());
    }

    private void showDeletePopup(List<DeviceModel> selectedDevice, boolean delete) {
        // The popup is reused with new data. Its listener is set again so it holds this call's
        // delete flag.
        if (deletePopupWindow == null) {
            deletePopupWindow = new DeleteDevicePopup(getContext(), selectedDevice, delete);
        } else {
            deletePopupWindow.updateData(selectedDevice, delete);
        }
        deletePopupWindow.setListener(result -> onDeleteConfirmed(delete, result));
        if (!deletePopupWindow.isShowing()) {
            deletePopupWindow.showPopupWindow();
        }
    }

    private void onDeleteConfirmed(boolean delete, List result) {
        deletePopupWindow.dismiss();
        // The rows the popup returns are the ones sent, with the delete flag chosen earlier.
        viewModel.fetchDevices(result, delete);
    }

    private void showOfflinePopup(FamilyDeviceModel item) {
        // Uses the activity stored by initData.
        OfflinePopup popup = new OfflinePopup(activity, item, family);
        popup.showPopupWindow();
    }

    private static void openPanelIfConfirmed(FragmentActivity activity, DeviceModel item,
                                             Boolean isGranted) {
        // If permission is denied nothing opens, and there is no message.
        if (isGranted) {
            DevicePanelRouter.getInstance().openPanel(activity, item);
        }
    }

    private void onOtaUpgradeState(OtaUpgradeState upgradeState) {
        // Group rows are skipped. The first row whose device and product keys both match gets the
        // new upgrade and confirm states.
        DeviceModel item = null;
        for (DeviceModel model : adapter.getData()) {
            if (model.getGdid() != null) continue;
            if (model.getDeviceKey().equals(upgradeState.getDeviceKey()) &&
                    model.getProductKey().equals(upgradeState.getProductKey())) {
                item = model;
                break;
            }
        }
        if (item != null) {
            boolean changed = (item.getUpgradeStatus() != upgradeState.getUpgradeStatus() ||
                    item.getUserConfirmStatus() != upgradeState.getUserConfirmStatus());
            // The row is redrawn only when something changed, at its index in deviceList, the list
            // handlePageResponse gives the adapter.
            if (changed) {
                item.setUpgradeStatus(upgradeState.getUpgradeStatus());
                item.setUserConfirmStatus(upgradeState.getUserConfirmStatus());
                int pos = deviceList.indexOf(item);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }
        }
    }

    private void onGroupDeviceClick(QuecGroupBean bean) {
        // An online group opens its panel with the matching family row; the loop keeps the last
        // match for that gdid.
        if (bean.getOnlineStatus() == 1) {
            FamilyDeviceModel fdm = null;
            for (FamilyDeviceModel dm : familyDeviceList) {
                if (bean.getGdid().equals(dm.getGdid())) {
                    fdm = dm;
                }
            }
            DevicePanelRouter.getInstance().openPanel(requireActivity(), fdm);
        } else {
            // An offline group with no devices shows the empty-group dialog, while one that has
            // devices shows the offline popup.
            if (bean.getGroupDeviceDeviceNum() == 0) {
                showEmptyGroupDialog(bean);
            } else {
                FamilyDeviceModel fdm = null;
                for (FamilyDeviceModel dm : familyDeviceList) {
                    if (bean.getGdid().equals(dm.getGdid())) {
                        fdm = dm;
                    }
                }
                showOfflinePopup(fdm);
            }
        }
    }

    private void onUngroupResult(QuecGroupBatchResultBean bean) {
        // Only a result with exactly one success counts. That group row is removed and the grid
        // redrawn; zero or several successes show the failure toast.
        if (bean.getSuccessList().size() == 1) {
            QuecGroupBatchInfoBean info = bean.getSuccessList().get(0);
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceModel model = deviceList.get(i);
                if (info.getGdid().equals(model.getGdid())) {
                    deviceList.remove(model);
                    adapter.remove(model);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            ToastUtils2.showToast(R.string.quec_ungroup_succ);
        } else {
            ToastUtils2.showToast(R.string.quec_ungroup_fail);
        }
    }

    private void showEmptyGroupDialog(QuecGroupBean bean) {
        String json = JsonUtils.INSTANCE.toJson(bean);
        // The dialog is built once; later calls only change its buttons.
        if (groupDialog == null) {
            groupDialog = new ConfirmDialog(requireContext(), com.galrenex.basic.ui.R.style.quec_basic_ui_MyDialog)
                    .setContent(getString(R.string.quec_group_no_devices), 16
                            , requireContext().getResources().getColor(com.galrenex.ui.config.R.color.W1), true);
        }
        // Role 3 members get a single acknowledge button with cancel hidden. Other members get
        // manage and ungroup actions.
        if (family.getMemberRole() == 3) {
            groupDialog.setLeftButton(getString(com.galrenex.ui.config.R$string.quec_key_i_know),
                    requireContext().getResources().getColor(com.galrenex.ui.config.R.color.M1), () -> dismissGroupDialog());
            groupDialog.show();
            groupDialog.setCancelVisibility(View.GONE);
        } else {
            groupDialog.setLeftButton(getString(R.string.quec_group_manage_device),
                            requireContext().getResources().getColor(com.galrenex.ui.config.R.color.M1), () -> manageGroupDevices(json))
                    .setRightButton(getString(R.string.quec_ungroup),
                            requireContext().getResources().getColor(com.galrenex.ui.config.R.color.W2)
                            , () -> ungroupDevice(bean));
            groupDialog.show();
        }
        // The button mode is set on every call, after show.
        groupDialog.setButtonMode(1);
    }

    private void ungroupDevice(QuecGroupBean bean) {
        groupDialog.dismiss();
        // The ungroup result comes back through batchResult in onUngroupResult.
        viewModel.removeGroupDevice(bean.getGdid());
    }

    private void onGroupDevicesLoaded(List<QuecGroupDeviceBean> list) {
        // Each group member is converted to a check bean before the check screen opens.
        List<QuecGroupDeviceCheckBean> newList = new ArrayList<>();
        for (QuecGroupDeviceBean item : list) {
            newList.add(QuecGroupDeviceCheckBean.transform(item));
        }
        GroupRouter.INSTANCE.openGroupDeviceCheck(requireContext(), newList);
    }

    private void updateVerifyCount(Integer count) {
        // A positive pending count shows the bar with the count in its title; zero hides it.
        if (count > 0) {
            binding.verifyBar.setVisibility(View.VISIBLE);
            binding.verifyText.setText(DeviceUtils.format(
                    getString(R.string.quec_device_list_verify_title), count
            ));
        } else {
            binding.verifyBar.setVisibility(View.GONE);
        }
    }

    private void showSelectedPopup() {
        // The picker's confirm popup. Its result goes to onSelectedResult, which always ends the
        // activity.
        deviceSelectedPopup = new DeviceSelectedPopup(requireContext(), result -> onSelectedResult(result));
        deviceSelectedPopup.showPopupWindow();
    }

    private void onSelectedResult(QuecResult result) {
        // True means confirm. The new selection plus already bound devices must not exceed
        // maxDeviceNum: with a limit of 5, 3 bound and 3 selected make 6, so a toast appears and
        // the screen stays.
        boolean isTrue = (Boolean) result.getData();
        int num = 0;
        if (isTrue) {
            Bundle result1 = new Bundle();
            if (family != null) {
                if (selectedFamilyDevices != null && selectedFamilyDevices.size() > 0) {
                    num = selectedFamilyDevices.size();
                    Logger.debug("DeviceListFragment", "family-num = " + num);
                    result1.putString("selected_device", JsonUtils.INSTANCE.toJson(selectedFamilyDevices));
                }
            } else {
                if (selectedDevices != null && selectedDevices.size() > 0) {
                    num = selectedDevices.size();
                    Logger.debug("DeviceListFragment", "not-family-num = " + num);
                    result1.putString("selected_device", JsonUtils.INSTANCE.toJson(selectedDevices));
                }
            }
            if (hasBindDeviceList != null) {
                num += hasBindDeviceList.size();
            }
            if (num > maxDeviceNum) {
                ToastUtils2.showToast(String.format(getString(R.string.quec_device_list_max_selected_num), String.valueOf(maxDeviceNum)));
                return;
            } else {
                // Within the limit, RESULT_OK carries the selection as JSON under
                // "selected_device"; with nothing selected the result has no such key.
                Logger.debug("DeviceListFragment", "data:" + result1.getString("selected_device"));
                Intent intent = new Intent();
                intent.putExtras(result1);
                Activity activity = getActivity();
                if (activity != null)
                    activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        // Both a cancel and a confirmed selection within the limit end the activity.
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    public void resetBottomMargin() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.refreshLayout.getLayoutParams();
        // Undoes showBottomBarMargin when a select mode ends.
        params.bottomMargin = 0;
        binding.refreshLayout.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that observeData registered with the view model.
        if (otaUpgradeListener != null) {
            viewModel.removeOtaUpgradeListener(otaUpgradeListener);
        }
        Logger.log("DeviceListFragment onDestroy");
    }

    /** The list's @Subscribe handlers (channel online states, data points, added or removed devices) need it. */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
