/*
 * Loads a device or business control panel: it reads the panel description and a mode from the
 * launching Intent, fetches the panel model and its i18n language, then finds, unpacks or
 * downloads an RN bundle and posts where to load it through bundleInfoLiveData. The model and
 * language fetches either run as two callbacks joined by a CountDownLatch on a worker thread, or
 * as one combined call when the device JSON carries a gdid. Both routes leave their outcome in
 * panelResult and languageResult, which buildPanelArgs, expectedBundleHash and onPanelDataReady
 * read later, so those fields must be set before any bundle is opened. Failures end on
 * errorCodeLiveData and on loadingLiveData set to false.
 */
package com.galrenex.business.panel.viewmodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.AssetUtils;
import com.galrenex.basic.common.utils.DeviceUtils;
import com.galrenex.basic.common.utils.FileUtils;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.Md5Utils;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.basic.common.utils.WifiDataDialog;
import com.galrenex.basic.common.utils.ZipUtils;
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.device.panel.api.entity.QuecDeviceRemotePanelInfo;
import com.galrenex.business.device.panel.api.entity.QuecLocalDevicePanelInfo;
import com.galrenex.business.panel.bean.DevicePanelLanguageModel;
import com.galrenex.business.panel.bean.DevicePanelModel;
import com.galrenex.business.panel.bean.QuecBundleInfo;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import BelmeBex.DeviceChannel;
import BelmeBex.DeviceClient;

import devicecache.DeviceCache;

import devicepanel.repo.DevicePanelRepository;

import download.DownloadCallback;

import i18n.I18nConfig;

import launcher.DevicePanelLauncher;

import logging.Logger;

import paths.AppPaths;

import storage.KeyValueStore;

import app.session.UserSession;

import tracing.LoadTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePanelViewModel extends QuecBaseViewModel {
    private final String TAG = "DevicePanelViewModel";

    /**
     * Receives the bundle path or URL, module name and launch arguments once a bundle is ready;
     * set with postValue, so background threads can post it.
     */
    public MutableLiveData<QuecBundleInfo> bundleInfoLiveData = new MutableLiveData<>();
    private DevicePanelRepository repository = new DevicePanelRepository();
    /**
     * Holds -1 for local failures (offline, download error, hash mismatch, missing pair data),
     * otherwise the code of the failed service result.
     */
    public MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();
    /**
     * Set true when loadFromIntent starts and false on the failure paths; success paths leave it
     * to the observer of bundleInfoLiveData.
     */
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<QuecOtaInfo> otaInfoLiveData = new MutableLiveData<>();
    /** Load errors with their service code and message (shown by the panel's error dialog). */
    public MutableLiveData<QuecResult<?>> resultData = new MutableLiveData<>();
    /** Set once a bundle is handed to the panel. */
    public boolean isActive;
    /**
     * Read with optInt, so 0 when the device JSON has no deviceType.
     */
    public int deviceType;

    /**
     * Written from repository callbacks and read after the latch is released or from the combined
     * fetch; null until one of those has run.
     */
    private QuecResult<DevicePanelModel> panelResult;
    private QuecResult<DevicePanelLanguageModel> languageResult;

    /**
     * Launch-time extras forwarded to the panel under "extraProps" after toBundle filters their
     * types.
     */
    private Map<String, Object> extraProps;
    /**
     * Starts true, so a device JSON that fails to parse still takes the productKey path.
     */
    public boolean gdidMissing = true;
    /** Opened by a panel id (a business panel), which has no device. */
    private boolean businessPanel;
    public long planId;
    public String gdid;
    /**
     * 0 means a remote URL bundle, 1 a bundle packed in assets, 2 a bundle downloaded from the
     * panel model; any other value leaves loadFromIntent doing nothing after the loading flag.
     */
    private int panelMode;
    /**
     * Raw device JSON string passed to the panel as "device"; for a business panel it may be null.
     */
    public String device;
    private String token;
    public String productKey;
    public String deviceKey;

    /**
     * 将 extraProps 转换为 Bundle
     */
    @NonNull
    private Bundle toBundle(Map<String, Object> params) {
        // Only Boolean, Integer, Double, String and ArrayList values are copied; null and any
        // other type are skipped, e.g. {"a":1,"b":2L} yields a Bundle holding only "a". A null or
        // empty map gives an empty Bundle, which buildPanelArgs then leaves out.
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof ArrayList) {
                    // Unchecked cast: list elements are assumed to be strings.
                    bundle.putStringArrayList(key, (ArrayList<String>) value);
                }
            }
        }
        return bundle;
    }

    /**
     * 加载assets 目录打包好的RN bundle
     */
    private void loadLocalBundle(QuecLocalDevicePanelInfo info) {
        // Tries three sources in order: a bundle already extracted under the bundle root, the
        // archive already copied there, and finally a fresh copy from assets, which is then
        // extracted.
        String assetsPath = info.getAssetsPath();
        String bundleCacheDir = AppPaths.instance.getBundleRoot();
        String unzipPath = FileUtils.joinPath(bundleCacheDir, FileUtils.getFileName(assetsPath));
        String outZipResultPath = FileUtils.joinPath(unzipPath, FileUtils.getFileName(assetsPath));
        // A hit here skips copying and extraction, so a stale extracted bundle is reused as is.
        File bundleFile = findBundleFile(outZipResultPath);
        if (bundleFile != null && bundleFile.exists()) {
            openBundle(bundleFile);
        } else {
            String assetsFilePath = FileUtils.joinPath(unzipPath, FileUtils.getFileExtension(assetsPath));
            File assetsFile = new File(assetsFilePath);
            if (assetsFile.exists()) {
                unzipBundle(assetsFile, outZipResultPath);
            } else {
                // When the copy fails, only the loading flag is cleared and the error logged; no
                // error code is posted.
                if (AssetUtils.copyAsset(FileUtils.getParentPath(assetsPath), assetsFilePath)) {
                    unzipBundle(assetsFile, outZipResultPath);
                } else {
                    postLoading(false);
                    Logger.e(TAG, "copy asset file error!");
                }
            }
        }
    }

    /**
     * 获取产品面板 model
     */
    private void fetchPanelModelTask(String productKey, CountDownLatch countDownLatch) {
        // Thin wrapper; both it and fetchPanelModelJob end in fetchPanelModel and count down the
        // same latch once.
        fetchPanelModel(productKey, countDownLatch);
    }

    /**
     * 获取i18n 语言
     */
    private void fetchLanguageTask(String productKey, CountDownLatch countDownLatch) {
        fetchLanguage(productKey, countDownLatch);
    }

    /**
     * 获取OTA升级信息结果回调
     */
    private void onOtaInfoResult(String productKey, String deviceKey, QuecResult<QuecOtaInfo> result) {
        // No data: no plan, or the repository already prompted this plan.
        if (result.successCode() && result.getData() != null) {
            otaInfoLiveData.postValue(result.getData());
            // Stores the plan id so the repository can recognise this plan on later checks.
            repository.cachePlanId(productKey, deviceKey, result.getData().getPlanId());
        }
    }

    /**
     * 加载远程RN面板
     */
    private void openRemotePanel(QuecDeviceRemotePanelInfo info) {
        // The trailing true marks a remote source; openBundle passes false for a local file. The
        // launch args read panelResult, so the model fetch must have finished first.
        QuecBundleInfo bundleInfo = new QuecBundleInfo(info.getUrl(), info.getModuleName(), "index", buildPanelArgs(), true);
        postBundleInfo(bundleInfo);
    }

    /**
     * 获取当前地区
     */
    private String resolveArea() {
        // Starts from the configured area; service types 0, 1 and 2 replace it, e.g. type 2 gives
        // "northAmerica", and any other type keeps the configured value.
        String area = QuecOemAppConfig.INSTANCE.getBasic().getArea();
        switch (UserSession.getInstance().getServiceType()) {
            case 0: // 中国
                area = "china";
                break;
            case 1: // 欧洲
                area = "europe";
                break;
            case 2: // 北美洲
                area = "northAmerica";
                break;
        }
        return area;
    }

    /**
     * 获取i18n 语言
     */
    private void fetchLanguage(String productKey, CountDownLatch countDownLatch) {
        // The callback stores the result and counts down the latch whatever the outcome, so the
        // waiting thread is released on failure too.
        repository.getProductPanelLanguage(productKey, result -> this.onLanguageResult(countDownLatch, result));
    }

    /**
     * 发送使用RN 加载面板
     */
    private void postBundleInfo(QuecBundleInfo quecBundleInfo) {
        // isActive is set before posting so it already reads true when an observer receives the
        // bundle.
        isActive = true;
        bundleInfoLiveData.postValue(quecBundleInfo);
    }

    /**
     * 获取产品面板 model 结果回调
     */
    private void onPanelModelResult(CountDownLatch countDownLatch, QuecResult<DevicePanelModel> result) {
        // The field is written before countDown; the latch makes that write visible to the thread
        // returning from await.
        this.panelResult = result;
        countDownLatch.countDown();
    }

    /**
     * 发送是否显示加载dialog
     */
    private void postLoading(Boolean isLoading) {
        loadingLiveData.postValue(isLoading);
    }

    /**
     * 通过 gdid 获取产品面板 model 及 i18n 语言
     */
    private void fetchPanelAndLanguage(String gdid, String productKey, String deviceKey, Serializable panelInfo) {
        // Used when a gdid is present: one repository call returns the model and language as a
        // pair instead of two latched calls.
        repository.fetchPanelWithLanguage(gdid, productKey, deviceKey, new QuecCallback<Pair<DevicePanelModel, DevicePanelLanguageModel>>() {
            @Override
            public void onResult(@NonNull QuecResult<Pair<DevicePanelModel, DevicePanelLanguageModel>> result) {
                if (result.successCode()) {
                    Pair<DevicePanelModel, DevicePanelLanguageModel> data = result.getData();
                    if (data != null) {
                        DevicePanelModel panelModel = data.first;
                        DevicePanelLanguageModel languageModel = data.second;
                        if (panelModel != null && languageModel != null) {
                            // Wraps both parts as successful results with code 200 so
                            // buildPanelArgs, expectedBundleHash and onPanelDataReady read them
                            // exactly as they read the separate-fetch results.
                            panelResult = new QuecResult<>(true, panelModel, 200);
                            languageResult = new QuecResult<>(true, languageModel, 200);

                            boolean showDebug = KeyValueStore.getInstance().get("quec_device_panel_lang_show_code_debug", false);
                            // Missing i18n text falls back to "" and a missing timestamp to "0"
                            // before the language config is set.
                            String i18n = languageModel.getI18n() != null ? languageModel.getI18n() : "";
                            String i18nTime = languageModel.getI18ntime() != null ? languageModel.getI18ntime() : "0";
                            DevicePanelLauncher.getInstance().setI18nConfig(QuecBaseApp.getInstance(), new I18nConfig(showDebug, i18nTime, DeviceUtils.instance.getDeviceId(), i18n));

                            // panelInfo is null only for mode 2, which goes through the ready
                            // check to the model-driven download.
                            if (panelInfo != null) {
                                switch (panelMode) {
                                    case 1: {
                                        QuecLocalDevicePanelInfo info = (QuecLocalDevicePanelInfo) panelInfo;
                                        loadLocalBundle(info);
                                        break;
                                    }
                                    case 0: {
                                        QuecDeviceRemotePanelInfo info = (QuecDeviceRemotePanelInfo) panelInfo;
                                        openRemotePanel(info);
                                        break;
                                    }
                                }
                            } else {
                                // Hops to the UI thread, where onPanelDataReady checks both
                                // results and starts the bundle download.
                                dispatchReadyCheck(); // 面板数据就绪，准备加载
                            }
                        } else {
                            postLoading(false);
                            errorCodeLiveData.postValue(-1);
                        }
                    } else {
                        postLoading(false);
                        errorCodeLiveData.postValue(-1);
                    }
                } else {
                    // Passes the service code of the failed combined call to the error observer.
                    errorCodeLiveData.postValue(result.getCode());
                }
            }
        });
    }

    /**
     * 更新网络状态
     */
    private static void updateOnlineStatus(boolean isOnline) {
        // Stored flag that downloadBundle reads before downloading.
        KeyValueStore.getInstance().put("isOnline", isOnline);
    }

    /**
     * 通过 productKey 获取产品面板 model 及 i18n 语言
     */
    private void awaitAndOpenPanel(String productKey, Serializable panelInfo) {
        // Count of 2: one for the model callback and one for the language callback. await has no
        // timeout, so this worker thread waits until both have counted down; it runs only through
        // ThreadUtils.execute.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        ThreadUtils.execute(() -> fetchPanelModelTask(productKey, countDownLatch));
        ThreadUtils.execute(() -> fetchLanguageJob(productKey, countDownLatch));
        try {
            countDownLatch.await();
            // Opens the panel without checking whether either fetch succeeded; a model result
            // without data only leaves panelSettings out of the args.
            switch (panelMode) {
                case 1: { // 加载本地rn bundle
                    QuecLocalDevicePanelInfo localPanelInfo = (QuecLocalDevicePanelInfo) panelInfo;
                    loadLocalBundle(localPanelInfo);
                    break;
                }
                case 0: { // 加载远程rn bundle
                    QuecDeviceRemotePanelInfo remotePanelInfo = (QuecDeviceRemotePanelInfo) panelInfo;
                    openRemotePanel(remotePanelInfo);
                    break;
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 拉取产品面板 model
     */
    private void fetchPanelModelJob(String productKey, CountDownLatch countDownLatch) {
        fetchPanelModel(productKey, countDownLatch);
    }

    /**
     * 获取产品面板 model
     */
    private void fetchPanelModel(String productKey, CountDownLatch countDownLatch) {
        repository.fetchProductPanel(productKey, result -> onPanelModelResult(countDownLatch, result));
    }

    /**
     * 构建发送给面板的数据
     */
    private Bundle buildPanelArgs() {
        // The panel receives the device JSON, token, family settings read from the key-value
        // store, the resolved area, the model's panelSettings as JSON when present, and the
        // filtered extraProps.
        Bundle bundle = new Bundle();
        bundle.putString("device", device);
        bundle.putString("token", token);
        bundle.putBoolean("familyModeEnabled", KeyValueStore.getInstance().get("familyModeEnabled", false));
        bundle.putString("familyId", KeyValueStore.getInstance().get("familyId", ""));
        bundle.putString("familyName", KeyValueStore.getInstance().get("familyName", ""));
        bundle.putBoolean("isdebug", false);
        // The role is stored as an int but sent as a string, e.g. 0 becomes "0".
        bundle.putString("familyRole", "" + KeyValueStore.getInstance().get("familyRole", 0));
        bundle.putString("area", resolveArea());
        if (panelResult != null) {
            DevicePanelModel panelModel = panelResult.getData();
            if (panelModel != null) {
                DevicePanelModel.PanelSettings panelSettings = panelModel.getResultVersionInfo().getPanelSettings();
                if (panelSettings != null) {
                    bundle.putString("panelSettings", JsonUtils.INSTANCE.toJson(panelSettings));
                }
            }
        }
        // extraProps 跳转面板时传递的参数
        Bundle extraBundle = toBundle(extraProps);
        if (!extraBundle.isEmpty()) {
            bundle.putBundle("extraProps", extraBundle);
        }
        return bundle;
    }

    /**
     * 下载rn bundle
     *
     * @param url    bundle 下载地址
     * @param saveTo 保存包路径
     * @param result 解压路径
     */
    private void downloadBundle(String url, String saveTo, String result) {
        // Reads the flag written by updateOnlineStatus; an absent flag counts as offline and posts
        // -1 without downloading.
        boolean isOnline = KeyValueStore.getInstance().get("isOnline", false);
        if (!isOnline) {
            errorCodeLiveData.postValue(-1);
            return;
        }
        String extension = FileUtils.getFileExtension(url); //获取文件类型

        // saveTo is the target directory (outPath from prepareBundleDownload); the URL's extension
        // is passed along with it.
        WifiDataDialog.getInstance().download(QuecBaseApp.getInstance().getApplicationContext(), url, saveTo, extension, new DownloadCallback() {
            @Override
            public void onError(Exception e) {
                postLoading(false);
                errorCodeLiveData.postValue(-1);
            }

            @Override
            public void onSuccess(File file) {
                String expectedHash = expectedBundleHash();
                // Verified only when the model carries a hash. The comparison ignores case, so an
                // upper-case hash from the model still matches the lower-case digest from
                // md5OfFile. On mismatch the file is deleted so the next launch downloads it
                // again.
                if (!TextUtils.isEmpty(expectedHash) && (file == null || !file.exists() || !expectedHash.equalsIgnoreCase(md5OfFile(file)))) {
                    if (file != null) {
                        FileUtils.deleteFile(file);
                    }
                    postLoading(false);
                    Logger.e(TAG, "bundle file hash mismatch");
                    errorCodeLiveData.postValue(-1);
                    return;
                }
                unzipBundle(file, result);
            }
        });
    }

    /**
     * 获取面板 model 中 RN bundle 包的md5
     */
    private String expectedBundleHash() {
        // Null when no model is loaded or it lacks version info, which turns off the check in
        // downloadBundle.
        if (panelResult == null || panelResult.getData() == null || panelResult.getData().getResultVersionInfo() == null) {
            return null;
        }
        return panelResult.getData().getResultVersionInfo().getFilehash();
    }

    /**
     * 缓存RN bundle 包的md5
     */
    private void cacheBundleHash(File zipFile) {
        // Keyed by the archive's absolute path; an empty digest is not stored.
        String fileHash = md5OfFile(zipFile);
        if (!TextUtils.isEmpty(fileHash)) {
            KeyValueStore.getInstance().put(zipFile.getPath(), fileHash);
        }
    }

    /**
     * 获取i18n 语言结果回调
     */
    private void onLanguageResult(CountDownLatch countDownLatch, QuecResult<DevicePanelLanguageModel> result) {
        // The i18n config is applied only on success with data, but the result is stored and the
        // latch counted down in every case so the waiter never sees a stale result.
        if (result.successCode()) {
            DevicePanelLanguageModel languageModel = result.getData();
            if (languageModel != null) {
                boolean showDebug = KeyValueStore.getInstance().get("quec_device_panel_lang_show_code_debug", false);
                DevicePanelLauncher.getInstance().setI18nConfig(QuecBaseApp.getInstance(), new I18nConfig(showDebug, languageModel.getI18ntime(), DeviceUtils.instance.getDeviceId(), languageModel.getI18n()));
            }
        }
        languageResult = result;
        countDownLatch.countDown();
    }

    /**
     * 异步获取产品面板 model 及 i18n 语言，完成后检查结果
     */
    private void startOtaFlow(String productKey, String deviceKey) {
        // Runs awaitOtaFlow on a worker thread because it blocks on a latch.
        ThreadUtils.execute(() -> awaitOtaFlow(productKey));
    }

    /**
     * 解析 productKey 并打开对应面板
     */
    private void parseProductKeyAndOpen(String device, Serializable panelInfo) {
        // Falls back to "0" when the device JSON does not parse or has no productKey, so the
        // fetches still run and report any service error.
        String productKey="0";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(device);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        if (jsonObject != null) {
            productKey = jsonObject.optString("productKey", "0");
        }
        String finalProductKey = productKey;
        ThreadUtils.execute(() -> awaitAndOpenPanel(finalProductKey, panelInfo));
    }

    private String md5OfFile(File zipFile) {
        byte[] bytes = FileUtils.readBytes(zipFile);
        // Lower-cased with Locale.ROOT so the digest text does not depend on the device locale
        // when compared.
        return Md5Utils.md5(bytes).toLowerCase(Locale.ROOT);
    }

    private void dispatchReadyCheck() {
        // onPanelDataReady runs on the UI thread, so prepareBundleDownload and anything it calls
        // run there as well.
        ThreadUtils.runOnUiThread(this::onPanelDataReady);
    }

    /**
     * 等待业务面板 model 及 i18n 语言获取完成
     */
    private void awaitBusinessPanel(String panelId) {
        // Same two-count latch as the product path, but the callbacks are registered from the
        // current worker thread without extra executor tasks.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        repository.fetchBusinessPanel(panelId, result -> onPanelModelResult(countDownLatch, result));
        repository.getBusinessPanelLanguage(panelId, result -> onLanguageResult(countDownLatch, result));
        try {
            countDownLatch.await();
            dispatchReadyCheck();
        } catch (InterruptedException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 等待产品面板 model 及 i18n 语言获取完成
     */
    private void awaitOtaFlow(String productKey) {
        // Product-key version of the join: both fetches run on executor threads, then the ready
        // check decides between the download and an error code.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        ThreadUtils.execute(() -> fetchPanelModelJob(productKey, countDownLatch));
        ThreadUtils.execute(() -> fetchLanguageTask(productKey, countDownLatch));
        try {
            countDownLatch.await();
            dispatchReadyCheck();
        } catch (InterruptedException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 在目录下查找 rn bundle 文件
     */
    private File findBundleFile(String path) {
        // Returns the first entry whose name contains ".bundle" in listFiles order; a missing path
        // or a plain file is logged and yields null.
        File file = new File(path);
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File bundleFile : list) {
                    if (bundleFile.getName().contains(".bundle")) {
                        return bundleFile;
                    }
                }
            }
        } else {
            Logger.e(TAG, "path " + path + " not directory");
        }
        return null;
    }

    /**
     * 准备下载RN bundle
     */
    private void prepareBundleDownload(DevicePanelModel info) {
        String url = info.getResultVersionInfo().getUrl();
        // A null product key is replaced by "group", so pk null and dk "d1" give the folder
        // "group_d1" under the bundle root.
        String pk = info.getPk() == null ? "group" : info.getPk();
        String directoryName = pk + "_" + info.getDk();
        String outPath = FileUtils.joinPath(AppPaths.instance.getBundleRoot(), directoryName);
        // Each UI version extracts into its own subfolder, so a new uiver never reuses an older
        // extraction.
        String inZipResultPath = FileUtils.joinPath(outPath, info.getResultVersionInfo().getUiver()); // 解压目录
        String outZipResultPath = FileUtils.joinPath(FileUtils.joinPath(inZipResultPath, FileUtils.getFileName(url)), FileUtils.getFileName(url)); //最终 rn bundle文件夹path
        // Local archive location checked against the model hash before any download.
        String saveTo = FileUtils.joinPath(outPath, FileUtils.getFileExtension(url)); //保存路径

        File bundleZip = new File(saveTo);

        if (bundleZip.exists()) {
            LoadTracker.start("fileExitload");
            String fileHash = md5OfFile(bundleZip);
            // Case-sensitive match: md5OfFile is lower case, so an upper-case model hash fails
            // here and forces a fresh download, which then passes downloadBundle's
            // case-insensitive check.
            if (TextUtils.equals(fileHash, info.getResultVersionInfo().getFilehash())) {
                //  本地存在，直接打开
                File candidate = findBundleFile(outZipResultPath);
                if (candidate != null && candidate.exists()) {
                    LoadTracker.stop("fileExitload");
                    openBundle(candidate);
                } else {
                    unzipBundle(bundleZip, outZipResultPath);
                }
            } else {
                // 文件存在。但MD5值不一致，删除包，重新下载
                FileUtils.deleteFile(bundleZip);
                // Creates the extraction target before downloading so unzipBundle has a directory
                // to write into.
                FileUtils.ensureDir(outZipResultPath);
                //下载
                downloadBundle(url, outPath, outZipResultPath);
            }
        } else {
            //下载
            downloadBundle(url, outPath, outZipResultPath);
        }
    }

    /**
     * 拉取OTA 升级信息
     */
    private void fetchOtaInfo(String productKey, String deviceKey) {
        // Only reached when no gdid is present; a result with data is posted to otaInfoLiveData.
        repository.checkOtaUpgrade(productKey, deviceKey, result -> onOtaInfoResult(productKey, deviceKey, result));
    }

    /**
     * 拉取 i18n 语言
     */
    private void fetchLanguageJob(String productKey, CountDownLatch countDownLatch) {
        fetchLanguage(productKey, countDownLatch);
    }

    /**
     * 从设备面板信息中提取设备信息
     */
    private void applyPanelInfo(QuecDevicePanelInfo panelInfo) {
        // device, token and extraProps are stored before parsing, so they remain set even if the
        // JSON below fails.
        device = panelInfo.getDevice();
        token = panelInfo.getToken();
        extraProps = panelInfo.getExtraProps();
        try {
            JSONObject jsonObject = new JSONObject(panelInfo.getDevice());
            productKey = jsonObject.optString("productKey");
            deviceKey = jsonObject.optString("deviceKey");
            deviceType = jsonObject.optInt("deviceType");
            planId = jsonObject.optLong("planId");
            this.gdid = jsonObject.optString("gdid");
            // A JSON null comes back from optString as the text "null", so that is treated like an
            // empty gdid.
            if (TextUtils.isEmpty(gdid) || "null".equals(gdid)) {
                gdidMissing = true;
            } else {
                gdidMissing = false;
            }
            DeviceCache deviceCache = DeviceCache.instance;
            deviceCache.put(panelInfo.getDevice());
            deviceCache.persist(panelInfo.getDevice());
            // Without a gdid the OTA check runs and the device channel for key
            // "productKey_deviceKey" is connected when its state is 0.
            if (gdidMissing) {
                fetchOtaInfo(productKey, deviceKey);
                String key = productKey + "_" + deviceKey;
                DeviceChannel channel = DeviceClient.Companion.getClient(key);
                if (channel != null) {
                    if (channel.getConnectState() == 0) {
                        channel.connect();
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure gdidMissing keeps its previous value, so the caller carries on
            // with the productKey path.
            postLoading(false);
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 通过 RN 加载 bundle 文件
     */
    private void openBundle(File bundleFile) {
        if (bundleFile != null && bundleFile.exists()) {
            // A device JSON is required except for business panels, which are opened by panel id
            // with no device.
            if (device != null || businessPanel) {
                QuecBundleInfo quecBundleInfo = new QuecBundleInfo(bundleFile.getPath(), "QuecRNAPP", "index", buildPanelArgs(), false);
                // Ends the "loading" span that mode 2 starts in loadFromIntent.
                LoadTracker.stop("loading");
                postBundleInfo(quecBundleInfo);
            } else {
                postLoading(false);
                Logger.e(TAG, "device is empty!");
            }
        } else {
            postLoading(false);
            Logger.e(TAG, "bundleFile is empty!");
        }
    }

    /**
     * 面板数据就绪，准备加载
     */
    private void onPanelDataReady() {
        // Needs both results to be set. A failed model takes precedence: with the model ok and the
        // language failing with code 500, 500 is posted; with both failing, only the model's code
        // is posted.
        if (languageResult.successCode() && panelResult.successCode()) {
            prepareBundleDownload(panelResult.getData());
        } else if (!panelResult.successCode()) {
            errorCodeLiveData.postValue(panelResult.getCode());
        } else if (!languageResult.successCode()) {
            errorCodeLiveData.postValue(languageResult.getCode());
        }
    }

    /**
     * 解压rn bundle
     */
    private void unzipBundle(File zipFile, String result) {
        // The archive's digest is cached before extraction.
        cacheBundleHash(zipFile);// 存储md5
        if (zipFile != null && zipFile.exists()) {
            List<File> list = null;
            try {
                // Chosen by name: "a.zip" is unzipped and "a.tar.gz" untarred; any other name
                // leaves the list null, so both error logs below are written.
                if (zipFile.getName().contains(".zip")) {
                    list = ZipUtils.unzip(zipFile, new File(result));
                } else if (zipFile.getName().contains(".tar")) {
                    list = ZipUtils.untar(zipFile, result);
                } else {
                    postLoading(false);
                    Logger.e(TAG, "file not zip or tar.gz");
                }
                if (list != null && !list.isEmpty()) {
                    // findBundleFile may still return null here; openBundle then clears loading
                    // and logs.
                    openBundle(findBundleFile(result));
                } else {
                    postLoading(false);
                    Logger.e(TAG, "unzip file empty");
                }
            } catch (IOException e) {
                Logger.logException(TAG, e);
                postLoading(false);
            }
        } else {
            postLoading(false);
            Logger.e(TAG, "zip file not exists");
        }
    }
    
    /**
     * Entry point: the mode and panel info come from the Intent extras "device_panel_mode" and
     * "device_panel_info", and nothing else happens when the mode is missing.
     */
    public void loadFromIntent(Intent intent) {
        // 面板启动时判断网络状态
        NetworkUtil.getCurrentNetworkStatus(DevicePanelViewModel::updateOnlineStatus, QuecBaseApp.getInstance());
        postLoading(true);
        Serializable panelInfo = intent.getSerializableExtra("device_panel_info");
        Serializable mode = intent.getSerializableExtra("device_panel_mode");
        if (mode != null) {
            // The mode extra must be an Integer or this cast throws.
            this.panelMode = (Integer) mode;
            switch (panelMode) {
                case 1: // 打包在 assets 目录下的 RN bundle
                    if (panelInfo != null) {
                        QuecLocalDevicePanelInfo localPanelInfo = (QuecLocalDevicePanelInfo) panelInfo;
                        applyPanelInfo(localPanelInfo);
                        if (gdidMissing) {
                            parseProductKeyAndOpen(localPanelInfo.getDevice(), panelInfo);
                        } else {
                            fetchPanelAndLanguage(gdid, productKey, deviceKey, panelInfo);
                        }
                    }
                    break;
                case 0: // 服务器下发的 RN bundle
                    if (panelInfo != null) {
                        QuecDeviceRemotePanelInfo remotePanelInfo = (QuecDeviceRemotePanelInfo) panelInfo;
                        applyPanelInfo(remotePanelInfo);
                        if (gdidMissing) {
                            parseProductKeyAndOpen(remotePanelInfo.getDevice(), panelInfo);
                        } else {
                            fetchPanelAndLanguage(gdid, productKey, deviceKey, panelInfo);
                        }
                    }
                    break;
                case 2: // 根据面板 model 下载 RN bundle
                    if (panelInfo != null) {
                        QuecDevicePanelInfo remotePanelInfo = (QuecDevicePanelInfo) panelInfo;
                        LoadTracker.start("loading");
                        // A non-empty panel id selects the business path: applyPanelInfo is
                        // skipped, so no device JSON is parsed or cached, and the break leaves the
                        // switch.
                        if (!TextUtils.isEmpty(remotePanelInfo.getPanelId())) {
                            // A business panel (feedback, call push, a home tab): by its panel id, with no device.
                            businessPanel = true;
                            device = remotePanelInfo.getDevice();
                            token = remotePanelInfo.getToken();
                            extraProps = remotePanelInfo.getExtraProps();
                            ThreadUtils.execute(() -> awaitBusinessPanel(remotePanelInfo.getPanelId()));
                            break;
                        }
                        // Mode 2 with a device: without a gdid the two fetches are joined on a
                        // worker; with one the combined fetch runs and passes null panelInfo so
                        // the ready check follows.
                        applyPanelInfo(remotePanelInfo);
                        if (gdidMissing) {
                            startOtaFlow(productKey, deviceKey);
                        } else {
                            fetchPanelAndLanguage(gdid, productKey, deviceKey, null);
                        }
                    }
                    break;
            }
        }
    }

}
