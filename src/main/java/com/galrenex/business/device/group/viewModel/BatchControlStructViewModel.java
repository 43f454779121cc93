/*
 * Reads a ModelBasic property and a device list from intent extras into two LiveData fields, for
 * screens that batch-control a struct property.
 */
package com.galrenex.business.device.group.viewModel;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.List;

/** Batch control of one struct property: the property ("module_basic_list") and the devices ("devicelist"). */
public class BatchControlStructViewModel extends QuecBaseViewModel {
    public final MutableLiveData<ModelBasic> modelLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<DeviceModel>> listLiveData = new MutableLiveData<>();

    @SuppressWarnings("unchecked")
    public void handleIntent(Intent intent) {
        // The casts are unchecked: a missing extra sets null, and an extra of the wrong type fails
        // here with ClassCastException. The list is set first, so its observers run before the
        // model has a value.
        listLiveData.setValue((List<DeviceModel>) intent.getSerializableExtra("devicelist"));
        modelLiveData.setValue((ModelBasic) intent.getSerializableExtra("module_basic_list"));
    }
}
