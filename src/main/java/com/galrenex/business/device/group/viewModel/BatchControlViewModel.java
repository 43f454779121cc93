/*
 * Loads the devices to control from the intent and, from the first device's product, the
 * properties that can be written, and exposes both as LiveData. submitData is set at once.
 * itemsData is set to an empty list when there are no devices; otherwise it is set after an
 * asynchronous load, with a loading indicator shown around it.
 */
package com.galrenex.business.device.group.viewModel;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import devicecontrol.ProductTslLoader;

/**
 * Batch control of several devices: the devices from the intent ("devicelist") and the writable
 * properties of their product, read from the product's thing model.
 */
public class BatchControlViewModel extends QuecBaseViewModel {
    public final MutableLiveData<List<ModelBasic>> itemsData = new MutableLiveData<>();
    public final MutableLiveData<List<DeviceModel>> submitData = new MutableLiveData<>();

    @SuppressWarnings("unchecked")
    public void init(Intent intent) {
        Serializable extra = intent.getSerializableExtra("devicelist");
        // Any extra that is not a List, including no extra at all, becomes an empty list.
        List<DeviceModel> devices = extra instanceof List ? (List<DeviceModel>) extra : new ArrayList<>();
        submitData.setValue(devices);
        if (devices.isEmpty()) {
            itemsData.setValue(new ArrayList<>());
            return;
        }
        showLoading(true);
        // Only the first device's product key is used, so all the devices are treated as one
        // product's.
        ProductTslLoader.loadWritableProperties(devices.get(0).getProductKey(), result -> {
            showLoading(false);
            if (result.isSuccess()) {
                // postValue hands the result to the main thread whatever thread the callback runs
                // on. On failure, itemsData is not set.
                itemsData.postValue(result.getData());
            } else {
                handleError(result);
            }
        });
    }
}
