/*
 * Base screen for device group lists that keeps each row's OTA upgrade state current.
 * submitOtaPlans records each device's list position under its device key joined with its product
 * key, then submits plans for devices that have a plan id. The listener, registered with the view
 * model in onCreate and removed in onDestroy, looks up the row by that same key and refreshes it
 * when its upgrade or confirm status changes. Subclasses supply the adapter whose data holds the
 * DeviceModel rows.
 */
package com.galrenex.business.device.group.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.business.device.group.viewModel.BaseDeviceGroupViewModel;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ota.OtaUpgradeState;

public abstract class BaseDeviceGroupActivity<T extends ViewBinding, VM extends BaseDeviceGroupViewModel> extends QuecBaseVMActivity<T, VM> {
    /**
     * Maps device key plus product key to adapter position. This class only adds entries and never
     * removes them.
     */
    protected final HashMap<String, Integer> indexByKey = new HashMap<>();
    private final OtaUpgradeListener otaListener;

    public BaseDeviceGroupActivity() {
        // Kept in a field so the same instance that was registered can be removed in onDestroy.
        this.otaListener = state -> onOtaUpgradeChanged(state);
    }


    private void onOtaUpgradeChanged(OtaUpgradeState state) {
        String key = state.getDeviceKey() + state.getProductKey();
        Integer position = indexByKey.get(key);
        if (position != null) {
            BaseQuickAdapter adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            // Relies on the recorded position still indexing the same DeviceModel in the adapter's
            // data.
            DeviceModel data = (DeviceModel) adapter.getData().get(position);
            // Only a real change triggers notifyItemChanged, so repeated identical states cause no
            // rebinds.
            if (data.getUpgradeStatus() != state.getUpgradeStatus()
                    || data.getUserConfirmStatus() != state.getUserConfirmStatus()) {
                data.setUpgradeStatus(state.getUpgradeStatus());
                data.setUserConfirmStatus(state.getUserConfirmStatus());
                adapter.notifyItemChanged(position);
            }
        }
    }

    protected abstract BaseQuickAdapter getAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.setOtaUpgradeListener(otaListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.removeOtaUpgradeListener(otaListener);
    }

    protected void submitOtaPlans(List<DeviceModel> datas) {
        List<OtaUpgradeModel> models = new ArrayList<>();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            // Positions already recorded are skipped, so a later call with a longer list only adds
            // the new rows. For example, with positions 0 to 9 stored, a list of 15 processes
            // indices 10 to 14.
            if (indexByKey.containsValue(i)) {
                continue;
            }
            DeviceModel device = datas.get(i);
            // Falls back to getPk and getDk when the full getters return null. The joined key must
            // match the one onOtaUpgradeChanged builds from OtaUpgradeState.
            String pk = device.getProductKey() != null ? device.getProductKey() : device.getPk();
            String dk = device.getDeviceKey() != null ? device.getDeviceKey() : device.getDk();
            String key = dk + pk;
            indexByKey.put(key, i);
            long planId = device.getPlanId();
            // Devices with plan id 0 are indexed for status updates but are not submitted.
            if (planId != 0) {
                models.add(new OtaUpgradeModel(pk, dk, planId, false, 1));
            }
        }
        if (!datas.isEmpty()) {
            viewModel.submitOtaPlans(models);
        }
    }

}
