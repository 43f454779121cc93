/*
 * Runs the main activity's bottom tab bar and the fragment shown for each tab, as one shared
 * instance. init loads the configured tabs, builds the grid adapter and asks for the message badge
 * count. createFragments then builds one fragment per tab and shows the first. Clicks reach
 * switchTab through selectTab; switchTab hides the current fragment, shows or adds the target
 * under its index as tag, and notifies listeners. Panel tabs record an id in panelIds, which lets
 * device updates rebuild or refresh the panel in the current tab. init must run before
 * createFragments, because both use tabs and fragmentManager.
 */
package app.main;

import app.mainservice.MainServiceManager;
import app.mainservice.SelectionResult;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import launcher.DevicePanelLauncher;
import home.HomeFragmentFactory;
import logging.Logger;
import app.messagecenter.MessageCenterManager;
import router.FragmentRouter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.ActivityUtils;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.device.panel.api.events.QuecPanelDeviceInfoEvent;
import com.galrenex.business.quecMain.adapter.MainTabAdapter;
import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.QuecOemConfigManager;
import com.galrenex.oem.config.common.Tab;
import com.galrenex.oem.config.utils.QuecOemConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabUtil {
    private final String TAG = "MainTabUtil";
    private MainActivity activity;
    private List<Tab> tabs = new ArrayList<>();

    private static MainTabUtil instance;

    /**
     * Taken from the activity in init and null before that, so showFragment and switchTab can only
     * work after init.
     */
    FragmentManager fragmentManager = null;
    /**
     * Filled by createFragments with one entry per tab position; showFragment overwrites an entry
     * when it swaps a fragment in.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int containerId;

    private MainTabAdapter tabAdapter;
    private RecyclerView recyclerView;

    /**
     * -1 means nothing is shown yet, so the first switchTab(0) passes its currentIndex != index
     * check and the tag lookup for "-1" finds nothing to hide.
     */
    private int currentIndex = -1;

    /**
     * Maps a tab position to its panel id, or to a device's product key once a device panel is
     * shown there; only panel tabs have entries.
     */
    private Map<Integer, String> panelIds = new HashMap<>();
    private List<DeviceModel> deviceModels = new ArrayList<>();

    /**
     * Once true, every later switchTab calls release on the message center.
     */
    private boolean messageBoxCreated = false;

    /**
     * Creates the instance lazily under the class lock; after release() the next call builds a
     * fresh one with empty state.
     */
    public static MainTabUtil getInstance() {
        synchronized (MainTabUtil.class) {
            if (instance == null) {
                instance = new MainTabUtil();
            }
            return instance;
        }
    }

    private void showFragment(int from, Fragment fragment) {
        // An out-of-range index or a null fragment makes this a no-op, and currentIndex stays as
        // it was.
        if (from >= 0 && from < fragments.size() && fragment != null) {
            Fragment fromFragment = fragmentManager.findFragmentByTag(from + "");
            FragmentTransaction tx = fragmentManager.beginTransaction();

            // The list entry is overwritten only when a fragment already holds this tag; otherwise
            // the new fragment is just added and the list keeps its old entry.
            if (null != fromFragment) {
                fragments.set(from, fragment);
                tx.remove(fromFragment);
            }
            if (!fragment.isAdded()) {
                tx.add(containerId, fragment, from + "");
            }

            // Commits now and allows state loss, so the swap still goes through after the activity
            // has saved its state.
            tx.show(fragment).commitNowAllowingStateLoss();
            currentIndex = from;
        }
    }

    private void postShowFragment(int from, Fragment fragment) {
        // Queues showFragment on the UI thread, so callers of reloadCurrentPanel, onDeviceUpdated
        // and reloadCurrentTab need not be on it.
        ThreadUtils.runOnUiThread(() -> showFragment(from, fragment));
    }

    private void onTabSelectResult(QuecResult quecResult) {
        // The result data is cast to Integer and shown as the badge count on the tab bar.
        tabAdapter.setBadgeCount((Integer) quecResult.getData());
    }

    private void switchTab(int index) {
        // Reselecting the current tab or passing an out-of-range index does nothing, so no
        // listener is notified.
        if (currentIndex != index && index >= 0 && index < fragments.size()) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            // 隐藏
            Fragment fromFragment = fragmentManager.findFragmentByTag(currentIndex + "");
            if (fromFragment != null && fromFragment.isAdded() && !fromFragment.isHidden()) {
                tx.hide(fromFragment);
            }

            // 显示
            Fragment fragment = fragmentManager.findFragmentByTag(index + "");
            // Uses the prebuilt list entry when the manager holds nothing under this tag, as on
            // the first visit to a tab.
            if (null == fragment) {
                fragment = fragments.get(index);
            }
            // The transaction is dropped without a commit, so the hide above never takes effect
            // and the previous tab stays visible and selected.
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                tx.add(containerId, fragment, index + "");
            }
            tx.show(fragment).commitNowAllowingStateLoss();
            currentIndex = index;

            // Syncs the adapter highlight when the switch came from code rather than from a click.
            if (tabAdapter.getSelectIndex() != currentIndex) {
                tabAdapter.setSelectIndex(currentIndex);
            }
            // Notify listeners of the selected tab
            MainServiceManager.getInstance().notifyCallbacks(new SelectionResult(currentIndex));
            // Status bar
            if (ActivityUtils.isActivityAlive(activity) && !QuecOemConfigUtil.INSTANCE.isEnergyApp()) {
                // Runs only while the activity is alive and the energy-app flag is off.
                activity.setStatusBarStyle(true, true, activity.getWindow());
            }
            // Message center
            if (messageBoxCreated) {
                // Runs on every switch once a message box tab exists, not only when leaving that
                // tab.
                MessageCenterManager.getInstance().release(QuecBaseApp.getInstance());
            }
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectTab(position);
    }

    private List<Tab> loadTabs() {
        // Returns the config's own list object, so the title rewrite below changes the shared
        // config entries; a null list gives an empty one.
        List<Tab> tabs = QuecOemAppConfig.appTab.getTabs();
        if (tabs == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < tabs.size(); i++) {
            String tabTitle = tabs.get(i).getTitle();
            // Swaps the placeholder for the second configured tab name, so createTabFragment's
            // match on that name finds this tab.
            if (tabTitle.equals("quec_tab2_title")) {
                tabs.get(i).setTitle(QuecOemConfigManager.INSTANCE.getTabNameArr()[1]);
            }
        }
        return tabs;
    }

    private Fragment createPanelFragment(DeviceModel deviceModel) {
        QuecDevicePanelInfo devicePanelInfo = new QuecDevicePanelInfo();
        // The device goes into the panel info as JSON; display mode 2 is also used by
        // createPanelFragmentById.
        devicePanelInfo.setDevice(JsonUtils.INSTANCE.toJson(deviceModel));
        Bundle bundle = new Bundle();
        bundle.putInt("device_panel_mode", 2);
        bundle.putSerializable("device_panel_info", devicePanelInfo);
        return DevicePanelLauncher.getInstance().createPanelFragment(activity, bundle);
    }

    private Fragment createTabFragment(int index, Tab tab) {
        if (tab == null) {
            return null;
        }
        Fragment fragment = null;
        String tabTitle = tab.getTitle();
        long bizPanelId = tab.getBizPanelId();
        Logger.d(TAG, "tab::" + JsonUtils.INSTANCE.toJson(tab));

        // -1 marks a tab with no panel; such tabs are matched by title or tab key below, and the
        // first match wins.
        if (bizPanelId != -1L) {
            fragment = createPanelFragmentById(bizPanelId);
            panelIds.put(index, String.valueOf(bizPanelId));
            // Only for position 0, and only when a device is stored: the id-based fragment is
            // dropped and the map holds the product key. For example, panel id 42 and device key
            // "pk" leave panelIds {0:"pk"}.
            if (getCurrentDeviceModel() != null) {
                if (index == 0) {
                    DeviceModel deviceModel = getCurrentDeviceModel();
                    fragment = createPanelFragment(deviceModel);
                    panelIds.put(index, String.valueOf(deviceModel.getProductKey()));
                }
            }
        } else {
            if (TextUtils.equals(tabTitle, QuecOemConfigManager.INSTANCE.getTabNameArr()[0])) {
                fragment = HomeFragmentFactory.getInstance().createHomeFragment(activity, new Bundle());

            } else if (TextUtils.equals(tabTitle, QuecOemConfigManager.INSTANCE.getTabNameArr()[1])) {
                fragment = FragmentRouter.getInstance().createFragment(activity, "QUEC_SCENEINTELLIGENCE_FRAGMENT", new Bundle());

            } else if (TextUtils.equals(tabTitle, QuecOemConfigManager.INSTANCE.getTabNameArr()[2])) {
                fragment = FragmentRouter.getInstance().createFragment(activity, "my_fragment", null);

            } else if (TextUtils.equals(tab.getTitle(), "quec_tab_message_box")) {
                fragment = MessageCenterManager.getInstance().createFragment(activity, new Bundle(), false);
                messageBoxCreated = true;
            } else if (TextUtils.equals(tab.getTitle(), "quec_tab_smart_device")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("home_page_fragment_home_page_hide_news", false);
                fragment = HomeFragmentFactory.getInstance().createHomeFragment(activity, bundle);

            } else if (TextUtils.equals(tab.getTabKey(), "shopping_mall")) {
                fragment = FragmentRouter.getInstance().createFragment(activity, "quec_shopping_mall_module_page_mall_fragment", null);

            } else {
                // No match returns null, and createFragments keeps that null in its list.
                Logger.w(tab.getTitle() + ",it not match any fragment: ");
            }
        }
        return fragment;
    }

    private void onFragmentAttached(FragmentManager fm, Fragment f) {
        // Removes the activity's fragment saved-state provider on each attach, so fragment manager
        // state is left out of the activity's saved state.
        activity.getSavedStateRegistry().unregisterSavedStateProvider("android:support:fragments");
    }

    private int indexOfTab(String title) {
        // Exact title match that returns the first hit or -1. Titles rewritten by loadTabs no
        // longer match their placeholder key.
        if (!tabs.isEmpty()) {
            for (int i = 0; i < tabs.size(); i++) {
                if (TextUtils.equals(title, tabs.get(i).getTitle())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Fragment createPanelFragmentById(Long panelId) {
        QuecDevicePanelInfo devicePanelInfo = new QuecDevicePanelInfo();
        // Same bundle as createPanelFragment, but it names the panel by id only, with no device.
        devicePanelInfo.setPanelId(String.valueOf(panelId));
        Bundle bundle = new Bundle();
        bundle.putInt("device_panel_mode", 2);
        bundle.putSerializable("device_panel_info", devicePanelInfo);
        return DevicePanelLauncher.getInstance().createPanelFragment(activity, bundle);
    }

    public void hide() {
        ViewGroup group = recyclerView;
        // Does nothing before init has set the tab view; show() works the same way.
        if (null != group) {
            group.setVisibility(View.GONE);
        }
    }

    public void init(MainActivity activity, int containerId, RecyclerView bottomTab) {
        this.activity = activity;
        this.containerId = containerId;
        this.recyclerView = bottomTab;
        this.fragmentManager = activity.getSupportFragmentManager();

        tabs = loadTabs();
        // With no tabs the adapter is never made, and selectTab stays a no-op.
        if (tabs.isEmpty()) {
            return;
        }

        tabAdapter = new MainTabAdapter(tabs);
        // Span count equals the tab count, so each tab gets one equal column; 4 tabs make 4
        // columns.
        bottomTab.setLayoutManager(new GridLayoutManager(this.activity, tabs.size()));
        bottomTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // The callback passes the message center status to onTabSelectResult as the badge count.
        MessageCenterManager.getInstance().fetchStatus(QuecBaseApp.getInstance(), result -> onTabSelectResult(result));
    }

    public boolean isPanelPending() {
        String panelId = panelIds.get(currentIndex);
        DeviceModel deviceModel = getCurrentDeviceModel();
        // True when the current tab is a panel tab but no device is stored; for example panelIds
        // {0:"42"} with currentIndex 0 and nothing stored.
        return !TextUtils.isEmpty(panelId) && deviceModel == null;
    }

    public void reloadCurrentPanel() {
        Logger.d(TAG, "reloadCurPanel");
        DeviceModel curDeviceModel = getCurrentDeviceModel();
        Logger.d(TAG, "reloadCurPanel::curDeviceModel:" + JsonUtils.INSTANCE.toJson(curDeviceModel));
        // Nothing happens without a stored device. The rebuilt panel replaces the current tab, and
        // panelIds is left as it was.
        if (curDeviceModel != null) {
            Fragment fg = createPanelFragment(curDeviceModel);
            postShowFragment(currentIndex, fg);
        }
    }

    public boolean hasProductPanel() {
        String panelId = panelIds.get(currentIndex);
        QuecDeviceModel deviceModel = getCurrentDeviceModel();
        // Needs a panel entry for the current tab and a stored device with a non-empty product
        // key.
        return !TextUtils.isEmpty(panelId) && deviceModel != null && !TextUtils.isEmpty(deviceModel.getProductKey());
    }

    public int indexOfThirdTab() {
        // Matches the raw config title, so it returns -1 if no tab still carries that exact title.
        return indexOfTab("quec_tab3_title");
    }

    public void release() {
        Logger.i(TAG, "clear");
        // Drops only the static reference; this object keeps its fields, and anyone still holding
        // it keeps using them.
        instance = null;
    }

    public void showMessage(String message) {
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.showErrorDialog(message);
        }
    }

    public void setCurrentDevice(DeviceModel model) {
        String deviceJson = JsonUtils.INSTANCE.toJson(model);
        // Stores the device as JSON in the launcher. getCurrentDeviceModel reads that copy back,
        // so it is the shared current-device state.
        DevicePanelLauncher.getInstance().setCurrentDevice(deviceJson);
    }

    public void selectTab(int index) {
        // tabAdapter is set only by a successful init, so this also guards switchTab against a
        // null fragmentManager.
        if (tabAdapter != null) {
            switchTab(index);
        }
    }

    public boolean isMessageBoxCreated() {
        return messageBoxCreated;
    }

    public void onDeviceUpdated(DeviceModel deviceModel) {
        // Acts only when the device has a product key and the current tab has a non-empty panel
        // entry.
        if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getProductKey())) {

            if (panelIds.containsKey(currentIndex)) {
                String panelId = panelIds.get(currentIndex);

                if (!TextUtils.isEmpty(panelId)) {
                    // Stores the device before either branch, so getCurrentDeviceModel already
                    // returns it.
                    setCurrentDevice(deviceModel);

                    // A new key such as "pk" against panel id "42" rebuilds the panel and stores
                    // "pk", so the next update with "pk" only posts an event to the existing
                    // panel.
                    if (!TextUtils.equals(panelId, deviceModel.getProductKey())) {
                        Fragment fg = createPanelFragment(deviceModel);
                        panelIds.put(currentIndex, deviceModel.getProductKey());

                        postShowFragment(currentIndex, fg);
                    } else {
                        String deviceJson = JsonUtils.INSTANCE.toJson(deviceModel);
                        DevicePanelLauncher.getInstance().post(QuecBaseApp.getInstance(), new QuecPanelDeviceInfoEvent(deviceJson));
                    }
                }
            }
        }
    }

    public List<DeviceModel> getDeviceModels() {
        return deviceModels;
    }

    public void refreshActivity() {
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.exitAppOnDoubleBack();
        }
    }

    public DeviceModel getCurrentDeviceModel() {
        String deviceJson = DevicePanelLauncher.getInstance().getCurrentDevice();
        // Parses the JSON stored through setCurrentDevice; an empty string gives null, which the
        // panel checks depend on.
        return !TextUtils.isEmpty(deviceJson) ? JsonUtils.INSTANCE.fromJson(deviceJson, DeviceModel.class) : null;
    }

    public void show() {
        ViewGroup group = recyclerView;
        if (null != group) {
            group.setVisibility(View.VISIBLE);
        }
    }

    public void reloadCurrentTab() {
        if (null != tabs && !tabs.isEmpty()) {
            // Clears the stored device first, so position 0 gets the id-based panel again instead
            // of a device panel.
            DevicePanelLauncher.getInstance().clearCurrentDevice();
            Fragment fg = createTabFragment(currentIndex, tabs.get(currentIndex));
            postShowFragment(currentIndex, fg);
        }
    }

    public boolean hasFragments() {
        // Counts null entries too, so this is true after createFragments even when every tab
        // failed.
        return fragments.size() > 0;
    }

    public void onActivityResume() {
        if (null != activity && ActivityUtils.isActivityAlive(activity)) {
            activity.refresh();
        }
    }

    /**
     * One entry per tab, so positions match; a tab whose fragment is null keeps a null entry.
     */
    public void createFragments() {
        if (tabs.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = createTabFragment(i, tabs.get(i));
            if (fragment == null) {
                Logger.e(TAG, "get fragment null");
            }
            fragments.add(fragment);
        }
        // Shows the first tab; this passes switchTab's check because currentIndex starts at -1.
        switchTab(0);
        // Registered after the first tab is committed, so only fragments attached later reach
        // onFragmentAttached.
        this.fragmentManager.addFragmentOnAttachListener((fm, f) -> onFragmentAttached(fm, f));
    }

    public void setDeviceModels(List<DeviceModel> deviceModels) {
        // Keeps the caller's list object; getDeviceModels returns that same object.
        this.deviceModels = deviceModels;
    }
}
