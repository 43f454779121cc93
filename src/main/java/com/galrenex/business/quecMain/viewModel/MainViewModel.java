/*
 * Loads the user's device list through DeviceListRepository into deviceListData and posts screen
 * states to the base class's state LiveData. Results arrive through onDeviceList, which reports
 * failures to handleError and otherwise always posts a list, possibly empty.
 */
package com.galrenex.business.quecMain.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.viewmodel.DeviceListRepository;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's data: the user's devices, and the offline and no-device states.
 */
public class MainViewModel extends QuecBaseViewModel {

    public static final int STATE_OFFLINE = 1;
    public static final int STATE_NO_DEVICE = 2;

    /**
     * Only one page is requested, so a user with 150 devices sees the first 100.
     */
    private static final int PAGE_SIZE = 100;

    public final MutableLiveData<List<DeviceModel>> deviceListData = new MutableLiveData<>();

    /** Loads the user's devices (the first page) into deviceListData. */
    public void loadData() {
        DeviceListRepository.INSTANCE.fetchDeviceList(null, false, null, false, null, 1, PAGE_SIZE, 0,
                this::onDeviceList);
    }

    @SuppressWarnings("unchecked")
    private void onDeviceList(QuecResult<DeviceListRepository.DeviceListData> result) {
        if (!result.isSuccess() || result.getData() == null) {
            handleError(result);
            return;
        }
        // The page is typed with a wildcard; the unchecked cast below takes its elements to be
        // DeviceModel, which the runtime does not verify.
        QuecPageResponse<?> page = result.getData().getPageResponse();
        List<DeviceModel> list = new ArrayList<>();
        if (page != null && page.getList() != null) {
            list.addAll((List<DeviceModel>) page.getList());
        }
        deviceListData.postValue(list);
    }

    /** The offline state, when the phone has no network. */
    public void showOffline() {
        // Nothing is posted while online, so the state LiveData keeps its previous value.
        if (!NetworkUtil.isOnline(getAppContext())) {
            getStateLiveData().postValue(STATE_OFFLINE);
        }
    }

    public void showNoDevice() {
        getStateLiveData().postValue(STATE_NO_DEVICE);
    }
}
