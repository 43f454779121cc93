/*
 * Loads device panel descriptions, their translation text and OTA upgrade plan results, combining
 * a key-value store scope with network requests. Most fetch methods deliver a cached result to the
 * callback at once, still ask the server when online, and pass the server reply on only if nothing
 * cached was delivered; successful replies refresh the cache for the next call. Translation text
 * is kept as a JSON file per key and language under the panel directory, with its i18ntime stamp
 * kept in the store; while online, that text is reused only when the stamp matches the cached
 * panel's i18ntime. checkPanel compares the cached and fresh panel file hashes, then either posts
 * the device events itself or hands off through applyPanelUpdate. The online flag, the uid and the
 * upgrade plan ids are read from the default KeyValueStore instance.
 */
package devicepanel.repo;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galrenex.app.device.deviceservice.IDevService;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.AssetUtils;
import com.galrenex.basic.common.utils.ChannelManager;
import com.galrenex.basic.common.utils.FileUtils;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.LanguageUtils;
import com.galrenex.basic.common.utils.ThreadUtils;
import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ZipUtils;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.panel.R;
import com.galrenex.business.device.panel.api.events.QuecDeviceModelUpdateEvent;
import com.galrenex.business.device.panel.api.events.QuecPanelDeviceInfoEvent;
import com.galrenex.business.panel.bean.DevicePanelLanguageModel;
import com.galrenex.business.panel.bean.DevicePanelModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;
import com.galrenex.sdk.ota.upgrade.v2.QuecOtaManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicelist.DeviceListResult;
import logging.Logger;
import tracing.LoadTracker;
import bundle.BundleFileManager;
import storage.KeyValueStore;
import app.mainservice.MainServiceManager;
import request.ProductTslCallback;
import app.locator.ServiceLocator;
import panelapi.Api;
import storage.Paths;

import launcher.DevicePanelLauncher;

/**
 * Reached through getInstance. Every callback here receives a QuecResult, and failures are
 * reported through that result rather than thrown.
 */
public class DevicePanelRepository {

    private final String logTag = "DevicePanelRepository";
    /**
     * Holds serialized QuecResult JSON under "product_panel_cache_<pk>",
     * "business_panel_cache_<panelId>" and "product_panel_cache_group", plus i18ntime stamps under
     * "panel_language_<key>". Product and business keys share the stamp key space.
     */
    private final KeyValueStore cache = KeyValueStore.getScope("panel_cache_scope");

    private static DevicePanelRepository instance;

    /**
     * Single listener slot. It is invoked only on checkPanelVersion's equal-file-hash path, with a
     * success result wrapping the device model.
     */
    private QuecCallback<DeviceModel> deviceModelCallback;

    /**
     * Serializes loadBusinessPanelCache so that two calls cannot copy or unzip the same bundled
     * panel at the same time.
     */
    private final Object lock = new Object();
    /**
     * Prefix for the per-device upgrade plan keys; buildPlanKey appends pk and dk directly, so pk
     * "p1" and dk "d1" give updatePlanPrefix + "p1d1".
     */
    public final String updatePlanPrefix = logTag + "device_update_plan";

    public DevicePanelRepository() {
    }

    /**
     * Locking on the class object lets only the first caller create the instance, even when
     * callers arrive concurrently.
     */
    public static DevicePanelRepository getInstance() {
        synchronized (DevicePanelRepository.class) {
            if (instance == null) {
                instance = new DevicePanelRepository();
            }
            return instance;
        }
    }

    /**
     * 拉取面板版本列表
     *
     * @param callback 拉取结束回调
     */
    private void requestPanelGroup(QuecCallback<DevicePanelModel> callback) {
        // Sent as the last request argument; an empty string is sent when no uid is stored.
        String uid = KeyValueStore.getInstance().get("uid", "");
        // The group uses the same product cache lookup with the key "group", which reads the entry
        // written under "product_panel_cache_group" below.
        QuecResult<DevicePanelModel> cache = getCachedProductPanel("group");
        // A cached group is delivered immediately. The request below still runs, but it then only
        // refreshes the stored copy, so the callback gets one result per call.
        if (cache != null) {
            callback.onResult(cache);
        }
        Api.Instance.requestPanelGroup(QuecOemAppConfig.basic.getBundleId(), QuecOemAppConfig.basic.getAppVersion(), 1, uid, new ProductTslCallback() {
            @Override
            public void onSuccess(String s) {
                QuecResult<DevicePanelModel> result = JsonUtils.INSTANCE.parseResult(s, DevicePanelModel.class);
                // Forwarded only when no cached group was delivered; a failed reply in that case
                // is rewrapped below with null data but the server's code and message.
                if (cache == null && result.successCode()) {
                    callback.onResult(result);
                }
                if (result.successCode()) {
                    // The whole result wrapper is stored, so getCachedProductPanel can read it
                    // back with parseResult.
                    String json = new Gson().toJson(result);
                    DevicePanelRepository.this.cache.put("product_panel_cache_group", json);
                } else {
                    if (cache == null) {
                        callback.onResult(new QuecResult<>(false, null, result.getCode(), result.getMsg()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error becomes a failure with code -1 and the exception message,
                // reported only if nothing cached was delivered.
                if (cache == null) {
                    callback.onResult(new QuecResult<>(false, null, -1, e.getMessage()));
                }
            }
        });
    }

    /**
     * 缓存面板信息
     *
     * @param pk     产品key
     * @param result 面板信息
     */
    private void cacheProductPanel(String pk, QuecResult<DevicePanelModel> result) {
        // Overwrites any earlier entry for the same pk. Every caller in this class passes only
        // results whose successCode() is true, so this entry never holds a failure.
        String json = new Gson().toJson(result);
        String cacheUrl = "product_panel_cache_" + pk;
        cache.put(cacheUrl, json);
        Log.d(logTag, "setProductPanelForCache::cacheUrl=" + cacheUrl + ",result = " + JsonUtils.INSTANCE.toJson(result));
    }

    /**
     * 缓存语言pk version
     *
     * @param result 语言信息
     */
    private void cacheLanguage(QuecResult<DevicePanelLanguageModel> result, String pk) {
        // Does nothing when the result, its data or its i18n text is missing or empty, which
        // leaves the earlier file and stamp in place.
        String storedProductPanelLanguageKey = "panel_language_" + pk;
        Logger.d(logTag, "setCacheLanguage::storedProductPanelLanguageKey=" + storedProductPanelLanguageKey);
        if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getI18n())) {
            String languageFilePath = languageFilePath(pk);
            // The file is created first, so ChannelManager.write always has an existing target,
            // including on the first save for a new key or language.
            if (!FileUtils.exists(languageFilePath)) {
                FileUtils.createFile(languageFilePath);
            }
            ChannelManager.write(languageFilePath, JsonUtils.INSTANCE.toJson(result));
            String i18ntime = result.getData().getI18ntime();
            // An empty stamp is stored as "0", and the cache readers also turn an empty panel
            // i18ntime into "0". For example, if both sides are empty they compare as "0" equals
            // "0", and the file is reused.
            if (TextUtils.isEmpty(result.getData().getI18ntime())) {
                i18ntime = "0";
            }
            Logger.d(logTag, "setCacheLanguage::storedProductPanelLanguageKey=" + storedProductPanelLanguageKey + ",i18time=" + i18ntime);
            cache.put(storedProductPanelLanguageKey, i18ntime);
        }
    }

    /**
     * Builds <panelDir>/<pk>/<current language>.txt, so each key keeps one file per app language.
     * As a side effect, each call creates the key's directory if it is missing.
     */
    private String languageFilePath(String pk) {
        String panelPathDir = FileUtils.joinPath(Paths.INSTANCE.getPanelDir(), pk);
        Logger.d(logTag, "create pk dir is " + FileUtils.mkdirs(new File(panelPathDir)));
        return FileUtils.joinPath(panelPathDir, LanguageUtils.INSTANCE.getLanguage() + ".txt");
    }


    /**
     * Shows the result's message as a toast; checkPanelVersion runs it through ThreadUtils.execute
     * instead of on the calling thread.
     */
    private static void showError(QuecResult result) {
        ToastUtils2.showToast(result.getMsg());
    }

    private String buildPlanKey(String pk, String dk) {
        return updatePlanPrefix + pk + dk;
    }

    /**
     * Returns null when nothing is stored under "product_panel_cache_<pk>"; otherwise returns the
     * parsed stored result.
     */
    private QuecResult<DevicePanelModel> getCachedProductPanel(String pk) {
        QuecResult<DevicePanelModel> result = null;
        String cacheUrl = "product_panel_cache_" + pk;
        String json = cache.get(cacheUrl, "");
        if (!TextUtils.isEmpty(json)) {
            result = JsonUtils.INSTANCE.parseResult(json, DevicePanelModel.class);
        }
        Logger.d(logTag, "getProductPanelForCache::cacheUrl=" + cacheUrl + ",result =" + JsonUtils.INSTANCE.toJson(result));
        return result;
    }

    /**
     * Returns null when there is no cached panel or no stored stamp. While online, it also returns
     * null when the stamps differ; offline, the file is read whatever the stamp says. For example,
     * panel i18ntime "5" against stored "4" gives null online, but the cached text offline.
     */
    private QuecResult<DevicePanelLanguageModel> getProductPanelLanguageCache(String pk, boolean isOnline) {

        String panelLanguageTime = "";
        QuecResult<DevicePanelModel> panelModelQuecResult = getCachedProductPanel(pk);
        if (panelModelQuecResult != null) {
            // Assumes a cached panel result always carries data.
            panelLanguageTime = panelModelQuecResult.getData().getI18ntime();
            if (TextUtils.isEmpty(panelLanguageTime)) {
                panelLanguageTime = "0";
            }
        }

        String storedProductPanelLanguageKey = "panel_language_" + pk;
        String productPanelLanguageTime = cache.get(storedProductPanelLanguageKey, "");
        Logger.d(logTag, "getProductPanelLanguageCache::storedProductPanelLanguageKey=" + storedProductPanelLanguageKey + ",productPanelLanguageTime=" + productPanelLanguageTime + ",panelLanguageTime=" + panelLanguageTime);
        if (TextUtils.isEmpty(panelLanguageTime) || TextUtils.isEmpty(productPanelLanguageTime)) {
            Logger.d("getProductPanelLanguageCache::11111  null");
            return null;
        }
        // The timer is stopped on both exits below, so each start has a matching stop.
        LoadTracker.start("getLanugge");
        if (isOnline && !TextUtils.equals(productPanelLanguageTime, panelLanguageTime)) {
            LoadTracker.stop("getLanugge");
            Logger.d("getProductPanelLanguageCache::22222 null");
            return null;
        }
        String languageFilePath = languageFilePath(pk);
        // The file read here is the one for the current app language, written by cacheLanguage.
        String productPanelCache = ChannelManager.read(languageFilePath);
        QuecResult<DevicePanelLanguageModel> cacheResult = JsonUtils.INSTANCE.parseResult(productPanelCache, DevicePanelLanguageModel.class);
        LoadTracker.stop("getLanugge");
        Logger.d("getProductPanelLanguageCache::languageFile=" + languageFilePath);
        return cacheResult;
    }

    /**
     * Returns the stored business panel if there is one. Otherwise it builds a result from panels
     * bundled in assets and does not store it, so every call without a stored entry repeats these
     * asset checks. The result is non-null only when the panel files are already extracted or an
     * unzip produced files.
     */
    private QuecResult<DevicePanelModel> loadBusinessPanelCache(String panelId) {
        synchronized (lock) {
            QuecResult<DevicePanelModel> result = null;
            String cacheUrl = "business_panel_cache_" + panelId;
            String json = cache.get(cacheUrl, "");
            if (!TextUtils.isEmpty(json)) {
                return JsonUtils.INSTANCE.parseResult(json, DevicePanelModel.class);
            }
            // 没有缓存时从assets中加载内置面板
            try {
                // Lists the "list" asset directory; a null or empty listing leaves the result
                // null.
                String[] fileList = QuecBaseApp.getInstance().getAssets().list("list");
                if (fileList != null && fileList.length > 0) {
                    List<String> assetsList = Arrays.asList(fileList);
                    boolean flag1 = assetsList.contains(BundleFileManager.INSTANCE.getPanelFileName(panelId));
                    boolean flag2 = assetsList.contains(BundleFileManager.INSTANCE.getPanelImageName(panelId));
                    boolean flag3 = assetsList.contains(BundleFileManager.INSTANCE.getPanelLanguageName(panelId));
                    // A bundled panel is used only when its panel file, image and language entries
                    // are all listed.
                    if (flag1 && flag2 && flag3) {
                        String panelJson = AssetUtils.readAsset(BundleFileManager.INSTANCE.getPanelConfigPath(panelId));
                        DevicePanelModel panelModel = JsonUtils.INSTANCE.fromJson(panelJson, DevicePanelModel.class);
                        if (panelModel != null) {
                            // The id is set before the model is passed to the BundleFileManager
                            // path methods below.
                            panelModel.setPanelId(panelId);
                            String panelDirPath = BundleFileManager.INSTANCE.getPanelDirPath(panelModel);
                            File panelFile = BundleFileManager.INSTANCE.findPanelFile(panelDirPath);
                            // First choice is already-extracted files, then an existing zip at the
                            // panel zip path, and only then a copy of the zip from assets.
                            if (panelFile != null && panelFile.exists()) {
                                result = new QuecResult<>(true, panelModel, 200);
                            } else {
                                String panelZipPath = BundleFileManager.INSTANCE.getPanelZipPath(panelModel);
                                File panelZipFile = new File(panelZipPath);
                                if (panelZipFile.exists()) {
                                    BundleFileManager.INSTANCE.extractPanel(panelZipFile);
                                    List<File> unzipResult = ZipUtils.unzip(panelZipFile, new File(panelDirPath));
                                    if (unzipResult != null && !unzipResult.isEmpty()) {
                                        result = new QuecResult<>(true, panelModel, 200);
                                    }
                                } else {
                                    String srcZipPath = BundleFileManager.INSTANCE.getPanelAssetPath(panelId);
                                    // The copy reports success as a boolean, and the unzip runs
                                    // only when the copy succeeded.
                                    boolean isAssetThemePanel = AssetUtils.copyAsset(srcZipPath, panelZipPath);
                                    if (isAssetThemePanel) {
                                        List<File> unzipResult = ZipUtils.unzip(panelZipFile, new File(panelDirPath));
                                        if (unzipResult != null && !unzipResult.isEmpty()) {
                                            result = new QuecResult<>(true, panelModel, 200);
                                        }
                                    }
                                }
                            }
                            // The language file is seeded from assets when it is missing, even if
                            // the panel extraction above produced no result.
                            String languageFilePath = languageFilePath(panelId);
                            boolean languageFileExist = FileUtils.exists(languageFilePath);
                            if (!languageFileExist) {
                                String languageJson = AssetUtils.readAsset(BundleFileManager.INSTANCE.getPanelI18nPath(panelId));
                                if (!TextUtils.isEmpty(languageJson)) {
                                    DevicePanelLanguageModel languageModel = new DevicePanelLanguageModel();
                                    // The seeded stamp is the bundled panel's i18ntime. Because
                                    // getBusinessPanelLanguageCache compares against that same
                                    // model, the seeded text counts as current.
                                    languageModel.setI18ntime(panelModel.i18ntime);
                                    languageModel.setI18n(languageJson);
                                    QuecResult<DevicePanelLanguageModel> languageResult = new QuecResult<>(true, languageModel, 200);
                                    cacheLanguage(languageResult, panelId);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException is logged, and the method returns whatever result had been
                // reached.
                Logger.e(logTag, e.toString());
            }
            return result;
        }
    }

    /**
     * 请求产品面板
     *
     * @param pk 产品key
     */
    private void requestProductPanel(String pk, QuecCallback<DevicePanelModel> callback, boolean saveToCache) {
        // A null callback is allowed: checkPanel passes null to refresh the cache silently.
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        QuecResult<DevicePanelModel> cache = getCachedProductPanel(pk);
        Logger.d(logTag, "requestProductPanel::panelModelResult = " + (cache != null) + ",isOnline = " + isOnline);
        if (cache != null && callback != null) {
            callback.onResult(cache);
        }
        // Offline with no cache yields one failure result with code -702 and the localized
        // no-network message; offline with a cache stops after the cached delivery.
        if (!isOnline && cache == null) {
            QuecResult<DevicePanelModel> result = new QuecResult<>(false, null, -702, QuecBaseApp.getInstance().getString(R.string.quec_login_no_network));
            if (callback != null) {
                callback.onResult(result);
            }
            return;
        }
        if (!isOnline) {
            Logger.d(logTag, "requestProductPanel::isOnline = " + isOnline + " , return");
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appId", QuecOemAppConfig.basic.getBundleId());
        requestParams.put("appVersion", QuecOemAppConfig.basic.getAppVersion());

        String uid = KeyValueStore.getInstance().get("uid", "");
        requestParams.put("language", "zh-hans");
        requestParams.put("pk", pk);
        requestParams.put("platform", "1");
        // The stored uid is sent as the "whitelist" parameter.
        requestParams.put("whitelist", uid);

        ServiceLocator.get(IDevService.class).queryProductPanelPath(requestParams, new ProductTslCallback() {
            @Override
            public void onSuccess(String s) {
                QuecResult<DevicePanelModel> result = JsonUtils.INSTANCE.parseResult(s, DevicePanelModel.class);
                Logger.d(logTag, "requestProductPanel::queryProductPanelPath:onSuccess=" + JsonUtils.INSTANCE.toJson(result));
                Logger.d(logTag, "requestProductPanel::queryProductPanelPath:onSuccess,panelModelResult =" + (cache == null));
                // The reply is delivered even when its code is a failure, but only if no cached
                // panel was delivered first.
                if (cache == null && callback != null) {
                    callback.onResult(result);
                }
                // With saveToCache false, as checkPanel passes when nothing is cached, storing is
                // left to checkPanelVersion through onProductPanelResult.
                if (result.successCode() && saveToCache) {
                    cacheProductPanel(pk, result);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(logTag, "requestProductPanel::queryProductPanelPath:onFail:" + e.getMessage());
                if (cache == null && callback != null) {
                    // A transport error is reported only when no cached panel was delivered;
                    // otherwise the caller has already received the cached panel and hears nothing
                    // more.
                    callback.onResult(new QuecResult(false, -701, -100, e.getMessage()));
                }
            }
        });
    }

    /**
     * Failed or empty plan queries are passed on unchanged. Otherwise the stored plan id for
     * pk+dk, or -1 if none, is compared with the returned one.
     */
    private void onOtaPlanChecked(QuecCallback callback, String pk, String dk, QuecResult result) {
        if (!result.isSuccess() || result.getData() == null) {
            callback.onResult(result);
            return;
        }
        long cached = KeyValueStore.getInstance().get(buildPlanKey(pk, dk), -1);
        long planId = ((QuecOtaInfo) result.getData()).getPlanId();
        Logger.i(logTag, "checkUpgradeRet::cached: " + cached + " ,current: " + planId);
        // 与已缓存的升级计划相同时不再返回升级信息
        if (cached == planId) {
            // The result stays successful but loses its data. For example, after cachePlanId(pk,
            // dk, 42), a returned plan 42 arrives with null data, while plan 43 arrives intact.
            result.setData(null);
        }
        callback.onResult(result);
    }

    /**
     * Adapter used as checkPanel's callback when no product panel was cached.
     */
    private void onProductPanelResult(String deviceInfo, DeviceModel deviceModel, String pk, QuecResult<DevicePanelModel> result) {
        checkPanelVersion(deviceInfo, deviceModel, pk, result);
    }

    /**
     * A failed result is only logged and toasted. A successful one either triggers
     * applyPanelUpdate or, when the file hashes match, posts the device events, stores the result
     * and refreshes the language cache here.
     */
    private void checkPanelVersion(String deviceInfo, DeviceModel deviceModel, String pk, QuecResult<DevicePanelModel> result) {
        if (result.successCode()) {
            // The launcher's current device, a JSON string. When it is empty or unparsable, there
            // is nothing to compare against, so the update is applied.
            String currentDeviceJson = DevicePanelLauncher.getInstance().getCurrentDevice();
            if (TextUtils.isEmpty(currentDeviceJson)) {
                applyPanelUpdate(pk, result, deviceInfo);
                return;
            }
            DeviceModel deviceModel1 = JsonUtils.INSTANCE.fromJson(currentDeviceJson, DeviceModel.class);
            if (deviceModel1 != null) {
                final String productKey = deviceModel1.getProductKey();
                // Looked up by the current device's product key, which can differ from pk.
                QuecResult<DevicePanelModel> cachedResult = getCachedProductPanel(productKey);
                if (cachedResult == null || !cachedResult.successCode()) {
                    applyPanelUpdate(pk, result, deviceInfo);
                    return;
                }
                DevicePanelModel panelModel = cachedResult.getData();
                DevicePanelModel newPanelModel = result.getData();
                if (panelModel != null && newPanelModel != null) {
                    DevicePanelModel.ResultVersionInfoBean oldPanelVersion = panelModel.getResultVersionInfo();
                    DevicePanelModel.ResultVersionInfoBean newPanelVersion = newPanelModel.getResultVersionInfo();
                    // Without version info on both sides, nothing is posted, stored or applied.
                    if (oldPanelVersion == null || newPanelVersion == null) {
                        Logger.d(logTag, "获取设备面板信息 resultVersionInfoBean 为空！");
                        return;
                    }
                    List<DeviceModel> deviceList = new ArrayList<>();
                    deviceList.add(deviceModel);
                    // Refreshes the device list with just this one device before the hash
                    // comparison.
                    DeviceListApi.getInstance().refresh(QuecBaseApp.getInstance(), new DeviceListResult(deviceList));
                    // Equal hashes are handled locally. For example, "abc" against "abc" takes
                    // this path, while "abc" against "abd" goes to applyPanelUpdate.
                    boolean equalsFileHash = TextUtils.equals(oldPanelVersion.getFilehash(), newPanelVersion.getFilehash());
                    // 比较filehash
                    if (equalsFileHash) {
                        DevicePanelLauncher.getInstance().removeDeviceInfo(deviceInfo);
                        QuecPanelDeviceInfoEvent quecPanelDeviceInfoEvent = new QuecPanelDeviceInfoEvent(deviceInfo);
                        BundleFileManager.INSTANCE.saveDeviceInfo(quecPanelDeviceInfoEvent.getDeviceInfo());
                        DevicePanelLauncher.getInstance().post(QuecBaseApp.getInstance(), quecPanelDeviceInfoEvent);
                        QuecDeviceModelUpdateEvent quecDeviceModelUpdateEvent = new QuecDeviceModelUpdateEvent(deviceModel.toQuecDeviceModel());
                        DevicePanelLauncher.getInstance().post(QuecBaseApp.getInstance(), quecDeviceModelUpdateEvent);
                        // Stored under pk only after both events are posted.
                        cacheProductPanel(pk, result);

                        String nextPanelPath = BundleFileManager.INSTANCE.getPanelPath(newPanelModel);
                        String cachePanelPath = BundleFileManager.INSTANCE.getPanelPath(panelModel);

                        boolean nextPanelFileExist = FileUtils.exists(nextPanelPath);
                        boolean cachePanelFileExist = FileUtils.exists(cachePanelPath);
                        Logger.d(logTag, "checkPanel::nextPanelPath=" + nextPanelPath + ",cachePanelPath=" + cachePanelPath + ",nextPanelFileExist =" + nextPanelFileExist + ",cachePanelFileExist =" + cachePanelFileExist);
                        // Copies the cached panel file to the new model's path when only the old
                        // path has a file, so the new path also has one.
                        if (!nextPanelFileExist && cachePanelFileExist) {
                            boolean copySUccess = FileUtils.copy(cachePanelPath, nextPanelPath);
                            Logger.d(logTag, "checkPanel::copyPanel=" + copySUccess);
                        }

                        // Passing true forces the stamp check. The current product's language text
                        // is then re-stored under pk with its pk field set; cacheLanguage skips it
                        // if its i18n text is empty.
                        QuecResult<DevicePanelLanguageModel> languageModelQuecResult = getProductPanelLanguageCache(productKey, true);
                        Logger.d(logTag, "checkPanel is null =" + (languageModelQuecResult == null));
                        if (languageModelQuecResult != null) {
                            boolean isData = languageModelQuecResult.getData() == null;
                            Logger.d(logTag, "curLanguageCache.getData() is null " + isData);
                            if (!isData) {
                                languageModelQuecResult.getData().setPk(pk);
                            }
                            Logger.d(logTag, "setCacheLanguage::pk is " + pk);
                            cacheLanguage(languageModelQuecResult, pk);
                        }
                        if (deviceModelCallback != null) {
                            deviceModelCallback.onResult(new QuecResult<>(true, deviceModel, 200));
                        }
                    } else {
                        applyPanelUpdate(pk, result, deviceInfo);
                    }
                } else {
                    Logger.d(logTag, "获取设备面板信息为空！");
                }
            } else {
                applyPanelUpdate(pk, result, deviceInfo);
            }
        } else {
            Logger.e(logTag, "checkPanel::requestProductPanel fail,code = " + result.getCode() + ",msg = " + result.getMsg());
            // Failures reach the user only as a toast; nothing is stored and no update is applied.
            ThreadUtils.execute(() -> showError(result));
        }
    }

    /**
     * The result is stored before the main service gets the device info, so the cache already
     * holds this panel when onMainMessage runs.
     */
    private void applyPanelUpdate(String pk, QuecResult<DevicePanelModel> result, String deviceInfo) {
        DevicePanelLauncher.getInstance().removeDeviceInfo(deviceInfo);
        cacheProductPanel(pk, result);
        MainServiceManager.getInstance().onMainMessage(QuecBaseApp.getInstance(), deviceInfo);
    }

    /**
     * 拉取面板具体信息
     *
     * @param pk       产品key
     * @param callback 拉取结束回调
     */
    public void fetchProductPanel(String pk, QuecCallback<DevicePanelModel> callback) {
        // Always stores successful replies.
        requestProductPanel(pk, callback, true);
    }

    public void getProductPanelLanguage(String pk, QuecCallback<DevicePanelLanguageModel> callback) {
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        QuecResult<DevicePanelLanguageModel> cacheResult = getProductPanelLanguageCache(pk, isOnline);
        // A cached failure counts as no cache, so the server reply is delivered later instead.
        if (cacheResult != null && !cacheResult.isSuccess()) {
            cacheResult = null;
        }
        if (cacheResult != null) {
            callback.onResult(cacheResult);
        }
        Logger.d(logTag, "getProductPanelLanguage::cacheResult is null " + (cacheResult == null) + ",isOnline = " + isOnline);
        // Offline with nothing usable yields one failure result; offline with a cache stops after
        // the cached delivery.
        if (!isOnline && cacheResult == null) {
            callback.onResult(new QuecResult(false, -702, -200, ""));
            return;
        }
        if (!isOnline) {
            Logger.d(logTag, "getProductPanelLanguage::isOnline = " + isOnline + " , return");
            return;
        }
        Logger.d(logTag, "getProductPanelLanguage::getQueryProductPanelLanguage");
        final QuecResult<DevicePanelLanguageModel> finalCacheResult = cacheResult;
        // Requests the text for the current app language, which matches the file name
        // cacheLanguage writes to.
        ServiceLocator.get(IDevService.class).getQueryProductPanelLanguage(pk, LanguageUtils.INSTANCE.getLanguage(), new ProductTslCallback() {
            @Override
            public void onSuccess(String s) {
                QuecResult<DevicePanelLanguageModel> result = JsonUtils.INSTANCE.parseResult(s, DevicePanelLanguageModel.class);
                Logger.d(logTag, "getProductPanelLanguage::getQueryProductPanelLanguage::result.successCode()=" + result.successCode());
                if (result.successCode()) {
                    cacheLanguage(result, pk);
                }
                // Delivered only when no cached text was delivered; a success is stored first
                // either way.
                if (finalCacheResult == null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(logTag, "getProductPanelLanguage::getQueryProductPanelLanguage::result.onFail()=" + e.getMessage());
                if (finalCacheResult == null) {
                    callback.onResult(new QuecResult(false, -701, -200, e.getMessage()));
                }
            }
        });
    }

    /**
     * 加载面板
     *
     * @param deviceInfo 设备相关信息
     */
    public void checkPanel(String deviceInfo) {
        // Returns early for empty device info or an empty product key.
        Logger.d(logTag, "checkPanel::" + deviceInfo);
        if (TextUtils.isEmpty(deviceInfo)) {
            Logger.e(logTag, "checkPanel::deviceInfo is empty!");
            return;
        }
        DeviceModel deviceModel = JsonUtils.INSTANCE.fromJson(deviceInfo, DeviceModel.class);
        final String productKey = deviceModel.getProductKey();
        if (deviceInfo == null || TextUtils.isEmpty(productKey)) {
            Logger.e(logTag, "checkPanel::pk is empty!");
            return;
        }

        QuecResult<DevicePanelModel> cacheResult = getCachedProductPanel(productKey);
        // With a cached panel, the check runs at once against that cache. The background request
        // then stores the newest reply for the next call, but its reply is not checked now.
        if (cacheResult != null) {
            checkPanelVersion(deviceInfo, deviceModel, productKey, cacheResult);
            requestProductPanel(productKey, null, true);
        } else {
            // Without a cache, the reply is checked through onProductPanelResult, and saveToCache
            // is false because checkPanelVersion stores it.
            requestProductPanel(productKey, result -> onProductPanelResult(deviceInfo, deviceModel, productKey, result), false);
        }
    }


    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setDeviceModelCallback(QuecCallback<DeviceModel> callback) {
        deviceModelCallback = callback;
    }

    public void fetchBusinessPanel(String panelId, QuecCallback<DevicePanelModel> callback) {
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        // May come from bundled assets rather than the store; see loadBusinessPanelCache.
        QuecResult<DevicePanelModel> cache = loadBusinessPanelCache(panelId);
        if (cache != null) {
            callback.onResult(cache);
        }
        if (!isOnline && cache == null) {
            callback.onResult(new QuecResult<>(false, null, -702, ""));
            return;
        }
        if (!isOnline) {
            Logger.d(logTag, "getBusinessPanel::isOnline = " + isOnline + " , return");
            return;
        }
        // Asks for the available version of this panel id; usage and platform are fixed at "2" and
        // "1".
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("panelId", panelId);
        requestParams.put("usage", "2");
        requestParams.put("appId", QuecOemAppConfig.basic.getBundleId());
        requestParams.put("appVersion", QuecOemAppConfig.basic.getAppVersion());
        requestParams.put("platform", "1");
        ServiceLocator.get(IDevService.class).queryAvailablePanelVersionById(requestParams, new ProductTslCallback() {
            @Override
            public void onSuccess(String s) {
                QuecResult<DevicePanelModel> result = JsonUtils.INSTANCE.parseResult(s, DevicePanelModel.class);
                if (cache == null) {
                    callback.onResult(result);
                }
                // A successful reply is stored under the business key, so later
                // loadBusinessPanelCache calls return it without the asset steps.
                if (result.successCode()) {
                    String json = new Gson().toJson(result);
                    String cacheUrl = "business_panel_cache_" + panelId;
                    DevicePanelRepository.this.cache.put(cacheUrl, json);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (cache == null) {
                    callback.onResult(new QuecResult(false, -701, -100, e.getMessage()));
                }
            }
        });
    }

    /**
     * Same stamp rules as getProductPanelLanguageCache, but the panel comes from
     * loadBusinessPanelCache, so this can trigger asset extraction.
     */
    private QuecResult<DevicePanelLanguageModel> getBusinessPanelLanguageCache(String panelId, boolean isOnline) {
        String panelLanguageTime = "";
        QuecResult<DevicePanelModel> panelModelQuecResult = loadBusinessPanelCache(panelId);
        if (panelModelQuecResult != null) {
            panelLanguageTime = panelModelQuecResult.getData().getI18ntime();
            if (TextUtils.isEmpty(panelLanguageTime)) {
                panelLanguageTime = "0";
            }
        }
        String storedProductPanelLanguageKey = "panel_language_" + panelId;
        String productPanelLanguageTime = cache.get(storedProductPanelLanguageKey, "");
        Logger.d(logTag, "getProductPanelLanguageCache::storedProductPanelLanguageKey=" + storedProductPanelLanguageKey + ",productPanelLanguageTime=" + productPanelLanguageTime + ",panelLanguageTime=" + panelLanguageTime);
        if (TextUtils.isEmpty(panelLanguageTime) || TextUtils.isEmpty(productPanelLanguageTime)) {
            return null;
        }
        LoadTracker.start("getLanugge");
        if (isOnline && !TextUtils.equals(productPanelLanguageTime, panelLanguageTime)) {
            LoadTracker.stop("getLanugge");
            return null;
        }
        String languageFilePath = languageFilePath(panelId);
        String productPanelCache = ChannelManager.read(languageFilePath);
        QuecResult<DevicePanelLanguageModel> cacheResult = JsonUtils.INSTANCE.parseResult(productPanelCache, DevicePanelLanguageModel.class);
        LoadTracker.stop("getLanugge");
        return cacheResult;
    }

    public void getBusinessPanelLanguage(String panelId, QuecCallback<DevicePanelLanguageModel> callback) {
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        QuecResult<DevicePanelLanguageModel> cacheResult = getBusinessPanelLanguageCache(panelId, isOnline);
        Logger.d(logTag, "getBusinessPanelLanguage::isOnline=" + isOnline + ",cacheResult=" + (cacheResult == null));
        // Unlike getProductPanelLanguage, a cached result is delivered whether or not it is a
        // success.
        if (cacheResult != null) {
            callback.onResult(cacheResult);
        }
        if (!isOnline && cacheResult == null) {
            callback.onResult(new QuecResult<>(false, null, -702, ""));
            return;
        }
        if (!isOnline) {
            Logger.d(logTag, "getBusinessPanelLanguage::isOnline = " + isOnline + " , return");
            return;
        }
        // No language argument is passed here; the reply is stored through cacheLanguage under the
        // current app language's file.
        ServiceLocator.get(IDevService.class).getAppPanelI18n(panelId, new ProductTslCallback() {
            @Override
            public void onSuccess(String s) {
                QuecResult<DevicePanelLanguageModel> result = JsonUtils.INSTANCE.parseResult(s, DevicePanelLanguageModel.class);
                Logger.d(logTag, "getBusinessPanelLanguage::onSuccess=" + result.successCode());
                if (result.successCode()) {
                    cacheLanguage(result, panelId);
                }
                if (cacheResult == null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(logTag, "getBusinessPanelLanguage::onFail=" + e.getMessage());
                if (cacheResult == null) {
                    callback.onResult(new QuecResult(false, -701, -200, e.getMessage()));
                }
            }
        });
    }

    /**
     * Written to the default store rather than the panel scope; onOtaPlanChecked reads the same
     * key to hide a plan already recorded.
     */
    public void cachePlanId(String pk, String dk, long planId) {
        Logger.i(logTag, "cachePlanId::pk: " + pk + " ,dk: " + dk + " ,planId: " + planId);
        String buildPlanKey = buildPlanKey(pk, dk);
        KeyValueStore.getInstance().put(buildPlanKey, planId);
    }

    public void checkOtaUpgrade(String pk, String dk, QuecCallback<QuecOtaInfo> callback) {
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        // Offline, the result is a failure with no data, and no query is made.
        if (!isOnline) {
            callback.onResult(new QuecResult<>(false, null));
            return;
        }
        QuecOtaManager.INSTANCE.queryUpgradePlan(pk, dk, ret -> onOtaPlanChecked(callback, pk, dk, ret));
    }

    /**
     * A cached language result ends the call. Without one, the server is asked even when offline,
     * and its reply is always delivered.
     */
    public void fetchProductPanelLanguage(String pk, QuecCallback<DevicePanelLanguageModel> callback) {
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        QuecResult<DevicePanelLanguageModel> cachedResult = getProductPanelLanguageCache(pk, isOnline);
        if (cachedResult != null) {
            callback.onResult(cachedResult);
        }

        if (cachedResult == null) {
            Api.Instance.queryPanelLanguage(pk, new ProductTslCallback() {
                @Override
                public void onSuccess(String s) {
                    QuecResult<DevicePanelLanguageModel> quecResult = JsonUtils.INSTANCE.parseResult(s, DevicePanelLanguageModel.class);
                    // The stamp written after cacheLanguage is the same value, with an empty stamp
                    // again stored as "0".
                    if (quecResult.successCode() && quecResult.getData() != null && !TextUtils.isEmpty(quecResult.getData().getI18n())) {
                        String newKey = "panel_language_" + pk;
                        cacheLanguage(quecResult, pk);
                        String i18ntime = quecResult.getData().getI18ntime();
                        if (TextUtils.isEmpty(i18ntime)) {
                            i18ntime = "0";
                        }
                        cache.put(newKey, i18ntime);
                    }
                    if (cachedResult == null) {
                        callback.onResult(quecResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (cachedResult == null) {
                        callback.onResult(new QuecResult<>(false, null, -1, e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Chains the group panel and its language: the language key is the group's version uiid.
     * Either step's failure is reported with that step's code and message.
     */
    public void fetchPanelWithLanguage(String productKey, String deviceKey, String language, QuecCallback<Pair<DevicePanelModel, DevicePanelLanguageModel>> callback) {
        requestPanelGroup(new QuecCallback<DevicePanelModel>() {
            @Override
            public void onResult(@NonNull QuecResult<DevicePanelModel> result) {
                if (result.successCode()) {
                    // The string prefix turns the uiid into the key; for example, uiid 12 gives pk
                    // "12" and the stamp key "panel_language_12".
                    String pk = "" + result.getData().getResultVersionInfo().getUiid();
                    fetchProductPanelLanguage(pk, new QuecCallback<DevicePanelLanguageModel>() {
                        @Override
                        public void onResult(@NonNull QuecResult<DevicePanelLanguageModel> languageResult) {
                            // A success pairs the group panel data with the language data; only
                            // one pair is delivered, because both steps call back once per call.
                            if (languageResult.successCode()) {
                                callback.onResult(new QuecResult<>(true, new Pair<>(result.getData(), languageResult.getData()), 200));
                            } else {
                                callback.onResult(new QuecResult<>(false, null, languageResult.getCode(), languageResult.getMsg()));
                            }
                        }
                    });
                } else {
                    callback.onResult(new QuecResult<>(false, null, result.getCode(), result.getMsg()));
                }
            }
        });
    }
}
