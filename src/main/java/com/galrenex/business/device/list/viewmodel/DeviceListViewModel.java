package com.galrenex.business.device.list.viewmodel;

import app.family.FamilyService;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.ChannelOnlineStateEvent;
import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.deviceservice.QuecDeviceService;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean.CommonFunctionsBean;
import ui.toast.ToastUtils2;
import com.galrenex.basic.common.utils.ThreadUtils;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.utils.DataTypeConverter;
import com.galrenex.business.device.list.utils.MainThreadPoster;
import com.galrenex.business.device.list.utils.DeviceDataSource;
import com.galrenex.business.family.api.model.FamilyDeviceModel;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.personal.center.api.FamilyModeChangeEvent;
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean;
import com.galrenex.sdk.group.bean.QuecGroupBatchResultBean;
import com.galrenex.sdk.group.bean.QuecGroupBean;
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean;
import com.galrenex.sdk.iot.channel.kit.constaint.SendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import cache.DeviceStateCache;
import callback.ResultCallback;
import app.callback.DeviceChannelManager;
import app.device.list.QuecDeviceListManager;
import group.DeviceGroupApi;
import homefactory.HomeFragmentFactory;
import com.galrenex.basic.common.utils.JsonUtils;
import logging.Logger;
import ota.OtaUpgradeHelper;
import quickoperation.QuickOperationItem;
import devicelist.DeviceListResult;
import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import wHGCBCqSHW.BLeJdnify9;

/**
 * Purpose: 设备列表页面 ViewModel。
 */
public class DeviceListViewModel extends QuecBaseViewModel {

  /**
   * Key under which the hide-hint choice is persisted in the panel_cache_scope store; read by
   * loadHideVerifyHint and written by hideVerifyHint.
   */
  private final String hideVerifyHintKey = "KEY_IS_HIDE_VERIFY_HINT";
  /**
   * In-memory copy of the persisted flag; while it is true, updateBadgeCount publishes 0 whatever
   * the device count is.
   */
  private boolean hideVerifyHint = false;

  private final String panelCacheScope = "panel_cache_scope";
  /**
   * Number of BLE-bound devices from the last updateFamilyDeviceCount call; it becomes the badge
   * value only when the three flags below allow it.
   */
  private int familyDeviceCount = 0;
  /**
   * Set on every loadDeviceList call, and by loadFamilyDeviceList only for a non-reload request
   * without group id or room; while false the badge stays 0.
   */
  private boolean countEnabled = false;
  /**
   * Changed only through setSuppressBadge, which recomputes the badge at once.
   */
  private boolean suppressBadge = false;

  // ==================== LiveData ====================

  public final String logTag = "DeviceListViewModel"; // TAG
  /**
   * Not read or written anywhere inside this class; callers own its meaning.
   */
  public boolean initialized = false;
  public MutableLiveData<QuecPageResponse<DeviceModel>> deviceListPage = new MutableLiveData<>();  // 分页设备列表
  public MutableLiveData<DeviceModel> deviceData = new MutableLiveData<>();
  /**
   * Carries a new name and the list position it belongs to; written by both the group rename and
   * the device rename callbacks.
   */
  public MutableLiveData<Pair<String, Integer>> groupNameAndIndex = new MutableLiveData<>();
  public MutableLiveData<List<QuecGroupDeviceBean>> groupDevices = new MutableLiveData<>();
  public MutableLiveData<QuecGroupBean> groupInfo = new MutableLiveData<>();
  public MutableLiveData<QuecGroupBatchResultBean> batchResult = new MutableLiveData<>();
  /**
   * Starts true and is cleared only when a page flagged as last arrives or a load fails, so
   * intermediate pages keep the indicator on; prepareRefresh sets it back to true.
   */
  public MutableLiveData<Boolean> loading = new MutableLiveData<>(true);  // 是否加载中
  public MutableLiveData<Boolean> showEmpty = new MutableLiveData<>(false);  // 是否显示空视图
  /**
   * Mirrors isFromCache of the latest successful result, whether a plain or a family list load.
   */
  public MutableLiveData<Boolean> fromCache = new MutableLiveData<>(false);
  /**
   * Page number of the latest successful list result; 1 until the first result arrives.
   */
  public MutableLiveData<Integer> currentPage = new MutableLiveData<>(1);  // 当前页码

  // ==================== 待验设备数 ====================

  public MutableLiveData<Integer> pendingCount = new MutableLiveData<>(0);  // 待验设备数

  /**
   * Family pages are published here and plain loads go to deviceListPage; both are also written
   * into the DeviceListApi device cache first.
   */
  public MutableLiveData<QuecPageResponse<FamilyDeviceModel>> familyDevicePage = new MutableLiveData<>();  // 家庭页设备列表
  /**
   * Filled only by fetchDeviceDetail; failed lookups publish nothing, so observers keep the
   * previous detail.
   */
  public MutableLiveData<DeviceModel> deviceDetail = new MutableLiveData<>();

  // ==================== OTA 升级辅助类 ====================

  OtaUpgradeHelper otaUpgrader = new OtaUpgradeHelper();

  /**
   * Purpose: 查询设备详情，并将结果发布到 deviceDetail。
   * Param: deviceKey 设备唯一标识。
   * Param: productKey 产品唯一标识。
   */
  public void fetchDeviceDetail(String deviceKey, String productKey) {
    // The service takes productKey first and deviceKey second, the reverse of this method's own
    // parameter order.
    QuecDeviceService.INSTANCE.getDeviceDetail(productKey, deviceKey, this::postDeviceDetail);
  }

  /**
   * Converts the service model with DeviceModel.transform before publishing; postValue lets the
   * callback run on any thread.
   */
  private void postDeviceDetail(QuecResult<QuecDeviceModel> result) {
    if (result.isSuccess()) {
      deviceDetail.postValue(DeviceModel.transform(result.getData()));
    }
  }


  /**
   * Purpose: 处理 family device list result 的核心逻辑。
   * Param: result 请求结果。
   */
  private void onFamilyDeviceListResult(QuecResult<DeviceListRepository.DeviceListData> result) {
    // Processing is moved to the UI thread because processFamilyDeviceResult publishes with
    // setValue, which LiveData accepts only on the main thread.
    ThreadUtils.runOnUiThread(() -> processFamilyDeviceResult(result));
  }

  /**
   * Purpose: 处理 family mode config result 的核心逻辑。
   * Param: result 请求结果。
   */
  private void onFamilyModeConfigResult(QuecResult<QuecFamilyModeConfigModel> result) {
    if (result.isSuccess()) {
      boolean enabled = result.getData().getEnabledFamilyMode();
      // 只有当 enabledFamilyMode 实际变更时才发布事件
      if (enabled != result.getData().getPreEnabledFamilyMode()) {
        Logger.debug(logTag, "family mode change");
        // The new flag is stored under "familyModeEnabled" before the FamilyModeChangeEvent is
        // handed to BLeJdnify9().ftL2Lcaimk; when the flag did not change, neither happens.
        KeyValueStore.getInstance().put("familyModeEnabled", enabled);
        BLeJdnify9.BLeJdnify9().ftL2Lcaimk(new FamilyModeChangeEvent(enabled));
      }
    }
  }

  /**
   * Builds the one-element list the send paths expect; only BooleanSpecs and EnumSpecs supply a
   * type and value, any other data leaves both as empty strings before type conversion. An
   * EnumSpecs value goes through String.valueOf, so a numeric value 2 is sent as "2".
   */
  private List<DataModel> buildDataModels(int id, String code, QuecBaseModel data) {
    String dataType = "";
    String valueStr = "";
    if (data instanceof BooleanSpecs) {
      BooleanSpecs bs = (BooleanSpecs) data;
      dataType = bs.getDataType();
      valueStr = bs.getValue();
    } else if (data instanceof EnumSpecs) {
      EnumSpecs es = (EnumSpecs) data;
      dataType = es.getDataType();
      valueStr = String.valueOf(es.getValue());
    }
    DataModel dm = new DataModel();
    dm.setId(id);
    dm.setDataType(DataTypeConverter.toTypeCode(dataType));
    dm.setCode(code);
    dm.setValue(valueStr);
    List<DataModel> list = new ArrayList<>();
    list.add(dm);
    return list;
  }

  /**
   * Static so onSendDpsResult can hand it to MainThreadPoster as a method reference.
   */
  private static void showSettingSuccessToast() {
    ToastUtils2.showToast(R.string.quec_key_setting_success);
  }

  /**
   * Purpose: 处理 group batch result 的核心逻辑。
   * Param: result 请求结果。
   */
  private void onGroupBatchResult(QuecResult<QuecGroupBatchResultBean> result) {
    // Loading is cleared before branching, so both success and failure end the indicator.
    showLoading(false);
    if (result.isSuccess()) {
      batchResult.postValue(result.getData());
    } else {
      handleResultError(result);
    }
  }

  /**
   * Publishes every device returned by the batch call, then republishes each input device that
   * carries a non-null gdid, unchanged, so group entries also reach observers of deviceData.
   */
  private void onBatchDeviceResult(List<DeviceModel> deviceList, QuecResult<List<QuecDeviceModel>> result) {
    showLoading(false);
    if (result.isSuccess()) {
      // The result comes on the main thread: each device is set, so the observer sees every one.
      for (QuecDeviceModel device : result.getData()) {
        deviceData.setValue(DeviceModel.transform(device));
      }
      for (QuecDeviceModel deviceListResult : deviceList) {
        if (deviceListResult.getGdid() != null) {
          deviceData.setValue((DeviceModel) deviceListResult);
        }
      }
    } else {
      // Failure goes to handleError with code and message; nothing is published to deviceData.
      handleError(result.getCode(), result.getMsg());
    }
  }

  /**
   * Same shape as buildDataModels but with no value set; the send methods pass it as
   * sendDataPoints' last argument.
   */
  private List<DataModel> buildEmptyDataModels(int id, String code, QuecBaseModel data) {
    String dataType = "";
    if (data instanceof BooleanSpecs) {
      BooleanSpecs bs = (BooleanSpecs) data;
      dataType = bs.getDataType();
    } else if (data instanceof EnumSpecs) {
      EnumSpecs es = (EnumSpecs) data;
      dataType = es.getDataType();
    }
    DataModel dm = new DataModel();
    dm.setId(id);
    dm.setCode(code);
    dm.setDataType(DataTypeConverter.toTypeCode(dataType));
    List<DataModel> list = new ArrayList<>();
    list.add(dm);
    return list;
  }

  /**
   * Purpose: 处理 group name updated 的核心逻辑。
   * Param: groupBean groupBean 参数。
   * Param: itemIndex itemIndex 的整型数据。
   * Param: result 请求结果。
   */
  private void onGroupNameUpdated(QuecGroupBasicInfoBean groupBean, int itemIndex, QuecResult<Void> result) {
    showLoading(false);
    if (result.isSuccess()) {
      // The published name comes from groupBean itself, since the server result carries no data.
      groupNameAndIndex.postValue(new Pair<>(groupBean.getGroupDeviceName(), itemIndex));
    } else {
      handleResultError(result);
    }
  }

  /**
   * reload and search are captured here so processDeviceListResult can decide whether to blank the
   * returned page.
   */
  private void onDeviceListResult(boolean reload, String search, QuecResult<DeviceListRepository.DeviceListData> result) {
    ThreadUtils.runOnUiThread(() -> processDeviceListResult(result, reload, search));
  }

  private void processFamilyDeviceResult(QuecResult<DeviceListRepository.DeviceListData> result) {
    Logger.debug(logTag, "getFamilyDeviceList ret: " + result);
    if (result.isSuccess()) {
      // Cache origin and page number are published for every successful result, even one without a
      // page response.
      fromCache.setValue(result.getData().isFromCache());
      currentPage.setValue(result.getData().getPage());
      if (result.getData().isLastPage()) {
        loading.setValue(false);
      }
      // Unchecked cast: the page response of a family load is taken to hold FamilyDeviceModel
      // items.
      QuecPageResponse<FamilyDeviceModel> data = (QuecPageResponse<FamilyDeviceModel>) result.getData().getPageResponse();
      if (data != null) {
        // A new ArrayList copy of the page items is handed to the device cache, so the cached list
        // is a different list object from the published page's.
        DeviceListApi.getInstance().cacheDevices(QuecBaseApp.getInstance(), new DeviceListResult(new ArrayList<>(data.getList())));
        familyDevicePage.setValue(data);
      } else if (result.getData().isLastPage() && !result.getData().isEmpty()) {
        if (familyDevicePage.getValue() == null || familyDevicePage.getValue().getList().isEmpty()) {
          showEmpty.setValue(true);
        }
      }
    } else {
      loading.setValue(false);
      // A failure with code 5041 ends here after loading is cleared, without going to handleError.
      if (result.getCode() == 5041) {
        return;
      }
      handleError(result.getCode(), result.getMsg());
    }
  }

  /**
   * Always auto mode; both readDps and writeDps in this class use it.
   */
  private SendMode getDataSendMode() {
    return SendMode.QuecIotDataSendModeAuto;
  }

  /**
   * Copies cached dp values onto the device's quick settings in place: the first quick switch gets
   * a boolean parsed from the cached value, and every common function with a matching id gets the
   * raw value. Anything but "true" (ignoring case) parses to false, so cached {id 1, "TRUE"} sets
   * switch id 1 to true. The caller must make sure the cache holds an entry for deviceInfo, as the
   * list is used without a null check.
   */
  private static void applyQuickSettings(LinkedHashMap<String, List<DataModel>> cache, String deviceInfo, DeviceModel device) {
    List<DataModel> shadowCache = cache.get(deviceInfo);
    for (int i = 0; i < shadowCache.size(); i++) {
      DataModel model = shadowCache.get(i);
      if (device.getQuickOperationSettings() != null
          && device.getQuickOperationSettings().getQuickSwitch() != null
          && !device.getQuickOperationSettings().getQuickSwitch().isEmpty()) {
        QuickOperationSettingsBean.QuickSwitchBean quickSwitchBean = device.getQuickOperationSettings().getQuickSwitch().get(0);
        if (quickSwitchBean.getId() == model.getId()) {
          boolean b = Boolean.parseBoolean(String.valueOf(model.getValue()));
          quickSwitchBean.setValue(b);
        }
      }
      if (device.getQuickOperationSettings() != null
          && device.getQuickOperationSettings().getCommonFunctions() != null
          && !device.getQuickOperationSettings().getCommonFunctions().isEmpty()) {
        for (int j = 0; j < device.getQuickOperationSettings().getCommonFunctions().size(); j++) {
          QuickOperationSettingsBean.CommonFunctionsBean commonFunctionsBean = device.getQuickOperationSettings().getCommonFunctions().get(j);
          if (model.getId() == commonFunctionsBean.getId()) {
            commonFunctionsBean.setValue(model.getValue());
          }
        }
      }
    }
  }

  /**
   * Example: countEnabled true, familyDeviceCount 3, suppressBadge false, hideVerifyHint false
   * gives 3; flipping any one flag or a count of 0 gives 0. postValue lets this run from any
   * thread.
   */
  private void updateBadgeCount() {
    pendingCount.postValue((countEnabled && familyDeviceCount > 0 && !suppressBadge && !hideVerifyHint) 
        ? familyDeviceCount : 0);
  }

  /**
   * Purpose: 处理 device name result 的核心逻辑。
   * Param: name name 参数。
   * Param: deviceIndex deviceIndex 参数。
   * Param: result 请求结果。
   */
  private void onDeviceNameResult(String name, int deviceIndex, QuecResult<Void> result) {
    showLoading(false);
    if (result.isSuccess()) {
      groupNameAndIndex.postValue(new Pair<>(name, deviceIndex));
    } else {
      handleError(result.getCode(), result.getMsg());
    }
  }

  /**
   * Purpose: 查询设备快捷操作对应的 dp 当前值。
   * Param: deviceModel deviceModel 参数。
   */
  private void queryQuickOperationStates(DeviceModel deviceModel) {
    // Devices without quick settings send no read request at all.
    if (deviceModel.getQuickOperationSettings() == null) {
      return;
    }

    List<DataModel> queryModels = new ArrayList<>();
    QuickOperationSettingsBean settings = deviceModel.getQuickOperationSettings();

    if (settings.getQuickSwitch() != null && !settings.getQuickSwitch().isEmpty()) {
      // Only the first quick switch is queried, as applyQuickSettings and sendQuickSwitchValue
      // also read index 0 only.
      QuickOperationSettingsBean.QuickSwitchBean switchBean = settings.getQuickSwitch().get(0);
      DataModel model = new DataModel();
      model.setId(switchBean.getId());
      model.setCode(switchBean.getCode());
      model.setDataType(DataTypeConverter.toTypeCode(switchBean.getDataType()));
      queryModels.add(model);
    }

    if (settings.getCommonFunctions() != null && !settings.getCommonFunctions().isEmpty()) {
      List<QuickOperationSettingsBean.CommonFunctionsBean> commonFunctions = settings.getCommonFunctions();
      for (int i = 0; i < commonFunctions.size(); i++) {
        QuickOperationSettingsBean.CommonFunctionsBean functionsBean = commonFunctions.get(i);
        // Read requests carry id, code and converted type but no value.
        DataModel model = new DataModel();
        model.setId(functionsBean.getId());
        model.setCode(functionsBean.getCode());
        model.setDataType(DataTypeConverter.toTypeCode(functionsBean.getDataType()));
        queryModels.add(model);
      }
    }

    if (!queryModels.isEmpty()) {
      // Same "pk_dk" key format used for the DeviceStateCache entries in this class.
      String deviceInfo = String.format("%s_%s", deviceModel.getProductKey(), deviceModel.getDeviceKey());
      Logger.debug(logTag, "send queryDeviceIots dataModels size =  " + queryModels.size());
      // Nothing here applies the read values; readDataPoints' callbacks only clear loading.
      readDataPoints(deviceInfo, queryModels);
    }
  }

  /**
   * Purpose: 处理 group info result 的核心逻辑。
   * Param: result 请求结果。
   */
  private void onGroupInfoResult(QuecResult<QuecGroupBean> result) {
    // Loading is cleared first so both outcomes end the indicator shown by queryGroupInfo.
    showLoading(false);
    if (result.isSuccess()) {
      groupInfo.postValue(result.getData());
    } else {
      handleResultError(result);
    }
  }

  private void processDeviceListResult(QuecResult<DeviceListRepository.DeviceListData> result, boolean reload, String search) {
    Logger.debug(logTag, "getDeviceList ret: " + result);
    if (result.isSuccess()) {
      fromCache.setValue(result.getData().isFromCache());
      currentPage.setValue(result.getData().getPage());
      if (result.getData().isLastPage()) {
        loading.setValue(false);
      }
      QuecPageResponse<DeviceModel> data = (QuecPageResponse<DeviceModel>) result.getData().getPageResponse();
      if (data != null) {
        // A reload without a search term publishes page 1 of 1 with an empty list, and that empty
        // list is what gets cached; with a search term the page stays as returned.
        if (reload && TextUtils.isEmpty(search)) {
          data.setPageNum(1);
          data.setPages(1);
          data.setList(new ArrayList<>());
        }
        Logger.debug(logTag, "getDeviceList ret: device total: " + data.getTotal() + " , " + data.getPageNum());
        DeviceListApi.getInstance().cacheDevices(QuecBaseApp.getInstance(), new DeviceListResult(data.getList()));
        deviceListPage.setValue(data);
      } else if (result.getData().isLastPage() && !result.getData().isEmpty()) {
        if (deviceListPage.getValue() == null || deviceListPage.getValue().getList().isEmpty()) {
          showEmpty.setValue(true);
        }
      }
    } else {
      // Loading is cleared on failure even if earlier pages did not reach the last one.
      loading.postValue(false);
      handleErrorCode(result.getCode(), result.getMsg(), true);
    }
  }

  /**
   * Drops the cached dp values for one "pk_dk" key; the online-state cache is left as it is.
   */
  private void removeDeviceCache(String deviceInfo) {
    DeviceStateCache.getDataCache().remove(deviceInfo);
  }

  /**
   * 处理 send dps result 的核心逻辑。
   * @param list list 集合数据。
   * @param key 设备标识，格式为 pk_dk。
   * @param result 请求结果。
   */
  private void onSendDpsResult(List<DataModel> list, String key, QuecResult<Void> result) {
    showLoading(false);
    if (result.isSuccess()) {
      // Only the toast is posted to the main thread; the rest of this method runs on the
      // callback's thread.
      MainThreadPoster.INSTANCE.post(DeviceListViewModel::showSettingSuccessToast);
      // Only the first element of list is echoed in the event, matching the one-element lists
      // built by buildDataModels.
      QuecIotDataPointsModel model = new QuecIotDataPointsModel();
      List<QuecIotDataPointsModel.DataModel> dataModelList = new ArrayList<>();
      QuecIotDataPointsModel.DataModel dataModel = new QuecIotDataPointsModel.DataModel();
      dataModel.code = list.get(0).getCode();
      dataModel.dataType = DataTypeConverter.toTypeName(list.get(0).getDataType());
      dataModel.id = list.get(0).getId();
      dataModel.value = list.get(0).getValue();
      dataModelList.add(dataModel);
      model.dps = dataModelList;
      model.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionUNKNOWN;
      // The key is split at its first underscore: "p1_d_2" gives pk "p1" and dk "d_2"; a key with
      // no underscore makes indexOf return -1 and substring(0, -1) throw.
      model.pk = key.substring(0, key.indexOf("_"));
      model.dk = key.substring(key.indexOf("_") + 1);
      BLeJdnify9.BLeJdnify9().ftL2Lcaimk(model);
    } else {
      ToastUtils2.showToast(R.string.quec_key_setting_fail);
    }
  }

  /**
   * Field-by-field copy, so cache entries are separate objects from the dps of the incoming report
   * and later merges into the cache leave the report as it was.
   */
  private QuecIotDataPointsModel.DataModel copyDataModel(QuecIotDataPointsModel.DataModel data){
    QuecIotDataPointsModel.DataModel newModel = new QuecIotDataPointsModel.DataModel();
    newModel.setId(data.getId());
    newModel.setDataType(data.getDataType());
    newModel.setValue(data.getValue());
    newModel.setCode(data.getCode());
    return newModel;
  }

  /**
   * A non-empty gdid takes the group path with extra-data type 2, whose result goes to
   * onSendDpsResult (toast, loading off, data point event); otherwise the dps are written through
   * DeviceChannelManager, which toasts only on success.
   */
  private void sendDataPoints(String key, String gdid, List<DataModel> list, List<DataModel> disModel) {
    showLoading(true);
    if(!TextUtils.isEmpty(gdid)){
      DpsHttpExtraDataBean dpsHttpExtraDataBean = new DpsHttpExtraDataBean();
      dpsHttpExtraDataBean.setType(2);
      // 分组设备通过分组接口下发
      DeviceGroupApi.INSTANCE.sendGroupDps(list, gdid, dpsHttpExtraDataBean, result -> onSendDpsResult(list, key, result));
    }else {
      try {
        DeviceChannelManager.getInstance().writeDps(key, list, getDataSendMode(), null, new ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            MainThreadPoster.INSTANCE.post(() -> showSuccessToast());
            showLoading(false);
          }

          private void showSuccessToast() {
            ToastUtils2.showToast(R.string.quec_key_setting_success);
          }

          @Override
          public void onError(@NonNull QuecResult result) {
            // Channel write failure only logs and clears loading; no failure toast is shown on
            // this path.
            Logger.error(logTag, "发送指令失败 send writeDps fail= " + result.toString());
            showLoading(false);
          }
        });
      } catch (Exception e) {
        // An exception thrown synchronously by writeDps lands here and still ends the loading
        // indicator.
        Logger.error(logTag, "发送指令失败 send writeDps fail= " + e.getMessage());
        showLoading(false);
      }
    }
  }

  /**
   * Purpose: 加载 device list 并把结果同步到界面使用的数据模型中。
   * Param: familyId familyId 参数。
   * Param: dealerFamily dealerFamily 参数。
   * Param: gid gid 参数。
   * Param: reload reload 参数。
   * Param: search search 参数。
   * Param: page page 参数。
   * Param: pageSize pageSize 参数。
   * Param: sort sort 参数。
   */
  public void loadDeviceList(String familyId, boolean dealerFamily, String gid, boolean reload, String search, int page, int pageSize, int sort) {
    Logger.info("getDeviceList, page: " + page);
    // Always true for plain list loads, whatever reload, gid or search are, unlike
    // loadFamilyDeviceList.
    countEnabled = true;
    DeviceListRepository.INSTANCE.fetchDeviceList(familyId, dealerFamily, gid, reload, search, page, pageSize, sort,result -> onDeviceListResult(reload, search, result));
  }

  public List<QuickOperationItem> findQuickItemsByKey(String deviceInfo, List<DeviceModel> list) {
    DeviceModel findModel = null;
    for (DeviceModel next : list) {
      // Match is case-insensitive on "pk_dk" and the first match wins.
      if (String.format("%s_%s", next.getProductKey(), next.getDeviceKey()).equalsIgnoreCase(deviceInfo)) {
        findModel = next;
        break;
      }
    }
    if (findModel != null && findModel.getQuickOperationSettings() != null) {
      return buildQuickItems(findModel.getQuickOperationSettings());
    }
    // Returns null, not an empty list, when no device matches or the match has no quick settings.
    return null;
  }

  /**
   * Merges a data point report into the shared cache under "pk_dk". On the first report the cache
   * gets copies of every dp, and the loop below then matches each against its own copy. Later,
   * fields that are null in the report leave cached fields alone and unseen ids are appended as
   * copies. Example: cache {id 1 value 0} plus report {id 1 value 5, id 2 value true} gives {id 1
   * value 5, id 2 value true}.
   */
  public void updateDataPointCache(QuecIotDataPointsModel change) {
    String deviceInfo = String.format("%s_%s", change.pk, change.dk);

    List<DataModel> cached = DeviceStateCache.getDataCache().get(deviceInfo);

    if (cached == null) {
      cached = new ArrayList<>();
      for (DataModel dp : change.dps) {
        cached.add(copyDataModel(dp));
      }
      DeviceStateCache.getDataCache().put(deviceInfo, cached);
    }
    for (int i = 0; i < change.dps.size(); i++) {
      DataModel newDP = change.dps.get(i);
      boolean found = false;
      for (DataModel oldDP : cached) {
        // Every cached entry with the same id is updated, not only the first; null entries are
        // skipped.
        if (oldDP != null && oldDP.getId() == newDP.getId()) {
          if (newDP.getValue() != null) {
            oldDP.setValue(newDP.getValue());
          }
          if (newDP.getCode() != null) {
            oldDP.setCode(newDP.getCode());
          }
          if (newDP.getDataType() != null) {
            oldDP.setDataType(newDP.getDataType());
          }
          found = true;
        }
      }

      if (!found) {
        cached.add(copyDataModel(newDP));
      }
    }
  }

  /**
   * Purpose: 过滤列表数据，隐藏不符合条件的设备。
   * Param: devices devices的数据集合。
   */
  public List<DeviceModel> filterBleBoundDevices(List<DeviceModel> devices) {
    // Defaults to -1 when no role is stored, which falls through to filtering.
    int type = KeyValueStore.getInstance().get("familyRole", -1);
    // familyRole 为 3 时不返回任何设备
    if (type == 3) {
      return new ArrayList<>();
    }
    List<DeviceModel> select = new ArrayList<>();
    for (DeviceModel device : devices) {
      // Only BLE-bound devices are kept; the input list itself is not modified.
      if (device.isBleBindState()) {
        select.add(device);
      }
    }
    return select;
  }

  /**
   * Purpose: 返回 device 在 devices 中的下标，找不到时返回 0。
   * Param: devices devices的数据集合。
   * Param: device device 参数。
   */
  public int indexOfDevice(List<DeviceModel> devices, DeviceModel device) {
    int index = 0;
    // Devices are compared by their Gson form, so a distinct object with equal fields matches; a
    // match at index 0 and no match both return 0, so the return value alone cannot tell them
    // apart.
    Gson gson = new Gson();
    for (int j = 0; j < devices.size(); j++) {
      // The first device whose JSON equals that of the target wins.
      if (gson.toJson(devices.get(j)).equals(gson.toJson(device))) {
        index = j;
        break;
      }
    }
    return index;
  }

  public void setSuppressBadge(boolean suppress) {
    // Badge is recomputed right away so the new flag shows without waiting for the next load.
    this.suppressBadge = suppress;
    updateBadgeCount();
  }

  /**
   * Purpose: 批量请求设备数据，结果逐个发布到 deviceData。
   * Param: devices devices的数据集合。
   * Param: all all 参数。
   */
  public void fetchDevices(List<DeviceModel> devices, boolean all) {
    showLoading(true);
    // Calls deleteDevices with the all flag; the same input list is handed to onBatchDeviceResult,
    // which clears loading.
    DeviceListApi.getInstance().deleteDevices(devices, all, result -> onBatchDeviceResult(devices, result));
  }

  /**
   * Purpose: 发送指令到三元组 的设备或分组。
   * Param: s s 参数。
   * Param: gid gid 参数。
   * Param: commonFunctionsBean commonFunctionsBean 参数。
   * Param: value value 参数。
   */
  public void stepQuickValue(String s, String gid, CommonFunctionsBean commonFunctionsBean, boolean value) {
    String dataValue = "";
    // The data type picks the numeric parse, compared ignoring case; any other type leaves
    // dataValue empty, and that empty string is still sent.
    if (commonFunctionsBean.getDataType().equalsIgnoreCase("INT")) {
      Object specs = commonFunctionsBean.getSpecs();
      List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, specs);
      // Only the first NumSpecs entry supplies step, min and max; a non-numeric spec makes
      // parseInt throw NumberFormatException.
      int step = Integer.parseInt(numSpecs.get(0).getStep());
      int min = Integer.parseInt(numSpecs.get(0).getMin());
      int max = Integer.parseInt(numSpecs.get(0).getMax());
      // A null current value starts at min - step, so one increment lands exactly on min. Example
      // with step 5, min 0, max 100: null becomes -5, increment gives 0, decrement gives max(-10,
      // 0) = 0; current 98 incremented gives min(103, 100) = 100.
      int specsValue = Integer.parseInt(String.valueOf(commonFunctionsBean.getValue() == null ? min - step : commonFunctionsBean.getValue()));
      if (value) {
        int addValue = Math.min(specsValue + step, max);
        dataValue = String.valueOf(addValue);
      } else {
        int subtractValue = Math.max(specsValue - step, min);
        dataValue = String.valueOf(subtractValue);
      }
    } else if (commonFunctionsBean.getDataType().equalsIgnoreCase("FLOAT")) {
      Object specs = commonFunctionsBean.getSpecs();
      List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, specs);
      float step = Float.parseFloat(numSpecs.get(0).getStep());
      float min = Float.parseFloat(numSpecs.get(0).getMin());
      float max = Float.parseFloat(numSpecs.get(0).getMax());
      float specsValue = Float.parseFloat(String.valueOf(commonFunctionsBean.getValue() == null ? min - step : commonFunctionsBean.getValue()));
      if (value) {
        float addValue = Math.min(specsValue + step, max);
        dataValue = String.valueOf(addValue);
      } else {
        float subtractValue = Math.max(specsValue - step, min);
        dataValue = String.valueOf(subtractValue);
      }
    } else if (commonFunctionsBean.getDataType().equalsIgnoreCase("DOUBLE")) {
      Object specs = commonFunctionsBean.getSpecs();
      List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, specs);
      double step = Double.parseDouble(numSpecs.get(0).getStep());
      double min = Double.parseDouble(numSpecs.get(0).getMin());
      double max = Double.parseDouble(numSpecs.get(0).getMax());
      // Double sums keep binary rounding in their text form, so 0.1 + 0.2 is sent as
      // "0.30000000000000004".
      double specsValue = Double.parseDouble(String.valueOf(commonFunctionsBean.getValue() == null ? min - step : commonFunctionsBean.getValue()));
      if (value) {
        double addValue = Math.min(specsValue + step, max);
        dataValue = String.valueOf(addValue);
      } else {
        double subtractValue = Math.max(specsValue - step, min);
        dataValue = String.valueOf(subtractValue);
      }
    }
    // All numeric types go through sendBoolCommand, which uses BooleanSpecs only to carry the type
    // and value string.
    sendBoolCommand(s, gid, commonFunctionsBean.getCode(), commonFunctionsBean.getId(), dataValue, commonFunctionsBean.getDataType());
  }

  /**
   * Purpose: 加载 hide verify hint 并把结果同步到界面使用的数据模型中。
   */
  public void loadHideVerifyHint() {
    KeyValueStore store = KeyValueStore.getScope(panelCacheScope);
    // Defaults to false when nothing was stored, so the badge shows until hideVerifyHint is
    // called.
    hideVerifyHint = store.get(hideVerifyHintKey, false);
    updateBadgeCount();
  }

  /**
   * Purpose: 查询 group info，并将结果发布到 groupInfo。
   * Param: gdid gdid 参数。
   */
  public void queryGroupInfo(String gdid) {
    showLoading(true);
    // Loading stays on until onGroupInfoResult runs; the group is published to groupInfo on
    // success.
    DeviceGroupApi.INSTANCE.getGroupInfo(gdid, result -> onGroupInfoResult(result));
  }

  /**
   * Purpose: 发送指令到三元组 的设备或分组。
   * Param: s s 参数。
   * Param: gid gid 参数。
   * Param: item item 参数。
   * Param: model model 参数。
   */
  public void sendCommonFunctionValue(String s, String gid, String item, CommonFunctionsBean model) {
    // item is sent verbatim as the value string, with the function's own code, id and data type.
    sendBoolCommand(s, gid, model.getCode(), model.getId(), item, model.getDataType());
  }

  /**
   * Purpose: 查询家庭模式配置，变更时发布事件。
   */
  public void registerFamilyModeListener() {
    // Events are posted only when the config reports a change from its previous mode.
    FamilyService.INSTANCE.getFamilyModeConfig(result -> onFamilyModeConfigResult(result));
  }

  /**
   * Purpose: 读取目标设备的当前 dp 值。
   * Param: key 设备标识，格式为 pk_dk。
   * Param: list list 集合数据。
   */
  public void readDataPoints(String key, List<DataModel> list) {
    try {
      // The read callbacks ignore the returned data and only clear loading on success or failure.
      DeviceChannelManager.getInstance().readDps(key, list, getDataSendMode(),
          null, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
              showLoading(false);
            }
            @Override
            public void onError(@NonNull QuecResult result) {
              Logger.error(logTag, "读取状态指令失败 readDps quick fail= " + result.toString());
              showLoading(false);
            }
          });
    } catch (Exception e) {
      Logger.error(logTag, "读取状态指令失败 readDps quick fail= " + e.getMessage());
      showLoading(false);
    }
  }

  /**
   * 应用缓存更新对设备列表并返回
   *
   * @param devices   要更新的设备列表
   * @param queryMode 查询类型
   * @return 更新后的设备列表
   */
  public List<DeviceModel> applyCacheFilter(List<DeviceModel> devices, DeviceDataSource queryMode) {
    // An empty list is returned as is; in every case the same list object comes back with its
    // devices changed in place.
    if (devices.isEmpty()) {
      return devices;
    }
    for (DeviceModel device : devices) {
      if (queryMode == DeviceDataSource.refreshCacheType) {
        // 缓存模式：直接应用缓存
      } else if (queryMode == DeviceDataSource.refreshNetWorkType) {
        // 网络请求模式
        if (!TextUtils.isEmpty(device.getGdid())) {
          removeDeviceCache(String.format("%s_%s", device.getProductKey(), device.getDeviceKey()));
          continue;
        }

        if (device.getCapabilitiesBitmask() != 2 && device.getCapabilitiesBitmask() != 4) {
          removeDeviceCache(String.format("%s_%s", device.getProductKey(), device.getDeviceKey()));
          continue;
        }
      } else if (queryMode == DeviceDataSource.iotDeviceData) {
        // 专用于处理IOT设备数据的逻辑
        if(!TextUtils.isEmpty(device.getGdid())){
          // 跳过分组设备
          continue;
        }
      } else if (queryMode == DeviceDataSource.sceneDeviceData) {
        // 场景设备数据：无额外处理
      }
      if (device.getQuickOperationSettings() != null) {
        LinkedHashMap<String, List<DataModel>> dataPointCache = DeviceStateCache.getDataCache();
        // applyQuickSettings runs once per cache entry with the same key; it only assigns values,
        // so repeated runs give the same result as one, and an empty cache applies nothing.
        for (int i = 0; i < dataPointCache.size(); i++) {
          String deviceInfo = String.format("%s_%s", device.getProductKey(), device.getDeviceKey());
          if (dataPointCache.get(deviceInfo) != null) {
            applyQuickSettings(dataPointCache, deviceInfo, device);
          }
        }
      }
    }
    return devices;
  }

  /**
   * 发送枚举类型的快捷指令
   */
  public void sendQuickEnumValue(String key, String fd, String code, int id, EnumSpecs value) {
    // A null value sends nothing; fd is passed as the group id, so a non-empty fd takes the group
    // path.
    if (value != null) {
      Logger.debug(logTag, "send quick value = " + value.getValue());
      List<DataModel> sendDataModels = buildDataModels(id, code, value);
      List<DataModel> cacheExcluded = buildEmptyDataModels(id, code, value);
      sendDataPoints(key, fd, sendDataModels, cacheExcluded);
    }
  }

  /**
   * 根据缓存中的设备状态变更，刷新设备的快捷开关状态
   * @param deviceStatus 设备在线状态信息
   * @param deviceInfoModel 所有设备列表
   */
  public void onDeviceStatusChanged(ChannelOnlineStateEvent deviceStatus, List<DeviceModel> deviceInfoModel) {
    String deviceInfo = deviceStatus.getChannelId();
    int onlineStatus = deviceStatus.getOnLineState();
    // -1 stands for no cached state, which the check below treats like offline.
    int cachedStatus = DeviceStateCache.getOnlineStateCache().get(deviceInfo) == null ? -1 : (int) DeviceStateCache.getOnlineStateCache().get(deviceInfo);
    DeviceModel device = null;
    for (DeviceModel deviceInfoModel1 : deviceInfoModel) {
      if (String.format("%s_%s", deviceInfoModel1.getProductKey(), deviceInfoModel1.getDeviceKey()).equalsIgnoreCase(deviceInfo)) {
        device = deviceInfoModel1;
        break;
      }
    }
    if (device == null) {
      return;
    }
    // Only devices with capability bitmask 2 or 4 trigger queries or get their online state
    // cached; other devices and unknown channel ids are ignored.
    if (device.getCapabilitiesBitmask() == 2 || device.getCapabilitiesBitmask() == 4) {
      // Example: no cached state (-1) and event 1 sends a query; cached 1 and event 1 does not;
      // cached 0 and event 0 does not.
      if ((cachedStatus == -1 || cachedStatus == 0) && onlineStatus == 1) {
        // 只有离线->在线时才查询状态
        queryQuickOperationStates(device);
      }
      // 更新缓存
      DeviceStateCache.getOnlineStateCache().put(deviceInfo, onlineStatus);
    }
  }

  /**
   * 设置 OTA 升级模型列表
   */
  public void setOtaUpgradeModels(List<OtaUpgradeModel> models) {
    otaUpgrader.setModels(models);
  }

  /**
   * 加载 family device list 并把结果同步到界面使用的数据模型中。
   * @param familyId familyId 参数。
   * @param dealerFamily dealerFamily 参数。
   * @param gid gid 参数。
   * @param reload reload 参数。
   * @param search search 参数。
   * @param family family 参数。
   * @param room room 参数。
   * @param page page 参数。
   * @param pageSize pageSize 参数。
   * @param sort sort 参数。
   */
  public void loadFamilyDeviceList(String familyId, boolean dealerFamily, String gid, boolean reload, String search, FamilyModel family, RoomModel room, int page, int pageSize, int sort) {
    Logger.info("getFamilyDeviceList, page: " + page);
    // Example: reload false, gid empty, room null gives true; any reload, group id or room turns
    // badge counting off.
    countEnabled = !reload && TextUtils.isEmpty(gid) && room == null;
    // The room id is sent only when a room is given, otherwise null.
    DeviceListRepository.INSTANCE.fetchFamilyDeviceList(familyId, dealerFamily, gid, reload, search, (room != null ? room.getFrid() : null), page, pageSize, sort, result -> onFamilyDeviceListResult(result));
  }

  /**
   * 重命名设备
   */
  public void renameDevice(String name, int position, DeviceModel device) {
    showLoading(true);
    // Rename goes through the OTA helper; the result is published with position through
    // groupNameAndIndex.
    otaUpgrader.renameDevice(name, device, result -> onDeviceNameResult(name, position, result));
  }

  /**
   * 发送快捷开关切换指令
   */
  public void sendQuickSwitchValue(DeviceModel device) {
    // When settings exist, getQuickSwitch must not be null, as isEmpty is called on it directly.
    if (device.getQuickOperationSettings() == null || device.getQuickOperationSettings().getQuickSwitch().isEmpty()) {
      return;
    }
    QuickOperationSettingsBean.QuickSwitchBean quickSwitchBean = device.getQuickOperationSettings().getQuickSwitch().get(0);
    String deviceInfo = String.format("%s_%s", device.getProductKey(), device.getDeviceKey());
    // A device without gdid gets "" and so takes the direct channel path; the switch's current
    // value is what sendBoolValue flips.
    sendBoolValue(deviceInfo, TextUtils.isEmpty(device.getGdid()) ? "" : device.getGdid()  , quickSwitchBean.getDataType(), quickSwitchBean.getValue(), quickSwitchBean.getSpecs(), quickSwitchBean.getId(), quickSwitchBean.getCode());
  }

  /**
   * 统计蓝牙绑定设备数量并刷新角标
   */
  public void updateFamilyDeviceCount(List<DeviceModel> devices) {
    List<DeviceModel> filtered = filterBleBoundDevices(devices);
    // With familyRole 3 the filter returns an empty list, so the count is 0.
    familyDeviceCount = filtered.size();
    updateBadgeCount();
  }

  /**
   * Purpose: 删除 group device 并同步远端与本地状态。
   * Param: gdid gdid 参数。
   */
  public void removeGroupDevice(String gdid) {
    // The single gdid is wrapped in a list for the batch removal call; the outcome arrives through
    // batchResult.
    List<String> gids = new ArrayList<>();
    gids.add(gdid);
    showLoading(true);
    DeviceGroupApi.INSTANCE.removeDevices(gids, result -> onGroupBatchResult(result));
  }

  /**
   * Purpose: 修改 group device 的名称并刷新本地展示数据。
   * Param: groupInfo groupInfo 参数。
   * Param: deviceIndex deviceIndex 参数。
   */
  public void updateGroupDeviceName(QuecGroupBasicInfoBean groupInfo, int deviceIndex) {
    showLoading(true);
    // Group id, new name and both family ids are taken from groupInfo; the same object supplies
    // the name published on success.
    DeviceGroupApi.INSTANCE.renameGroupDevice(groupInfo.getGdid(), groupInfo.getGroupDeviceName(), groupInfo.getFid(), groupInfo.getFrid(), result -> onGroupNameUpdated(groupInfo, deviceIndex, result));
  }

  /**
   * 发送布尔类型的快捷开关指令，取与当前值相反的取值
   */
  public void sendBoolValue(String key, String gid, String dataType, Object value, Object specs, int id, String code) {
    // The data type is compared case-sensitively here, unlike the quick item and step methods.
    if (dataType.equals("BOOL")) {
      boolean oldValue = Boolean.parseBoolean(String.valueOf(value));
      BooleanSpecs changeTo = null;
      List<BooleanSpecs> list = JsonUtils.fromJsonList(BooleanSpecs.class, specs);
      // changeTo ends as the last spec whose parsed boolean differs from the current value:
      // current "true" with specs ["true", "false"] gives "false"; if every spec equals the
      // current value, nothing is sent.
      for (BooleanSpecs booleanSpecs : list) {
        if (Boolean.parseBoolean(booleanSpecs.getValue()) != oldValue) {
          changeTo = booleanSpecs;
        }
      }
      if (changeTo != null) {
        Logger.debug(logTag, "send quick value = " + changeTo.getValue());
        List<DataModel> sendDataModels = buildDataModels(id, code, changeTo);
        List<DataModel> cacheExcluded = buildEmptyDataModels(id, code, changeTo);
        sendDataPoints(key, gid, sendDataModels, cacheExcluded);
      }
    } else {
      // A non-BOOL quick switch is only logged; no command is sent and loading is not shown.
      Logger.error(logTag, "接口返回出错, 对应快捷开关返回的DataType异常 为 = " + dataType + "  应该为BOOL");
    }
  }

  /**
   * Purpose: 隐藏 verify hint，并保存到本地存储。
   */
  public void hideVerifyHint() {
    // Memory and store are both updated, so the badge drops to 0 now and a later
    // loadHideVerifyHint reads true.
    this.hideVerifyHint = true;
    KeyValueStore.getScope(panelCacheScope).put(hideVerifyHintKey, true);
    updateBadgeCount();
  }

  /**
   * Purpose: 移除 OTA 升级 listener。
   * Param: listener listener 参数。
   */
  public void removeOtaUpgradeListener(OtaUpgradeListener listener) {
    otaUpgrader.removeOtaUpgradeListener(listener);
  }

  /**
   * Purpose: 设置 OTA 升级 listener。
   * Param: listener listener 参数。
   */
  public void setOtaUpgradeListener(OtaUpgradeListener listener) {
    otaUpgrader.setOtaUpgradeListener(listener);
  }

  /**
   * 判断 logged in 是否满足当前流程条件。
   * @return logged in 的结果对象。
   */
  public Boolean isLoggedIn() {
    return HomeFragmentFactory.getInstance().isLoggedIn();
  }

  /**
   * The value string rides in a BooleanSpecs whatever the data type, so values from stepQuickValue
   * and sendCommonFunctionValue share one send path.
   */
  public void sendBoolCommand(String key, String gdid, String code, int id, String value, String dataType) {
    BooleanSpecs booleanSpecs = new BooleanSpecs();
    booleanSpecs.setDataType(dataType);
    booleanSpecs.setValue(value);

    Logger.debug(logTag, "send quick value = " + value);
    List<DataModel> sendDataModels = buildDataModels(id, code, booleanSpecs);
    List<DataModel> cacheExcluded = buildEmptyDataModels(id, code, booleanSpecs);
    sendDataPoints(key, gdid, sendDataModels, cacheExcluded);
  }

  /**
   * 构建快捷操作项列表
   * 根据 commonFunctions 构建界面展示数据
   * 每个配置项按类型映射为一个 QuickOperationItem
   *
   * @return 快捷操作项列表
   */
  public List<QuickOperationItem> buildQuickItems(QuickOperationSettingsBean data) {
    List<QuickOperationItem> list = new ArrayList<>();
    List<CommonFunctionsBean> commonFunctions = data.getCommonFunctions();
    for (CommonFunctionsBean info : commonFunctions) {
      // subType "R" is checked first and wins over the data type; view type codes are 4, 1, 2 and
      // 3, and functions of any other data type are left out.
      if (info.getSubType().equalsIgnoreCase("R")) {
        QuickOperationItem item = new QuickOperationItem(4);
        item.setFunctionBean(info);
        list.add(item);
      }else if (info.getDataType().equalsIgnoreCase("INT") || info.getDataType().equalsIgnoreCase("FLOAT") || info.getDataType().equalsIgnoreCase("DOUBLE")) {
        QuickOperationItem item = new QuickOperationItem(1);
        item.setFunctionBean(info);
        list.add(item);
      } else if (info.getDataType().equalsIgnoreCase("BOOL")) {
        QuickOperationItem item = new QuickOperationItem(2);
        item.setFunctionBean(info);
        list.add(item);
      } else if (info.getDataType().equalsIgnoreCase("ENUM")) {
        QuickOperationItem item = new QuickOperationItem(3);
        item.setFunctionBean(info);
        list.add(item);
      }
    }
    return list;
  }

  /** A page arrived while the empty view showed: the list has devices again. */
  public void loadMoreDevices() {
    showEmpty.setValue(false);
  }

  /** Before a pull-to-refresh: loading again until the last page comes. */
  public void prepareRefresh() {
    // Only the last page or a failed load clears it again.
    loading.setValue(true);
  }

  /**
   * The listed devices' channels are started (BLE, LAN, cloud, whatever each device has) and the
   * count of BLE-bound devices to verify is taken from them.
   */
  public void setIotChannel(List<DeviceModel> devices) {
    QuecDeviceListManager.INSTANCE.refreshIotChannel(QuecBaseApp.getInstance(), new DeviceListResult(devices));
    // The badge count is taken from the same list whose channels were just refreshed.
    updateFamilyDeviceCount(devices);
  }

  /** Forgets the data points and online states kept for the listed devices. */
  public static void clearCache() {
    // Both static maps are emptied, so the next online event for any device finds cached state -1
    // and, if it reports 1, triggers a quick-state query.
    DeviceStateCache.getDataCache().clear();
    DeviceStateCache.getOnlineStateCache().clear();
  }
}
