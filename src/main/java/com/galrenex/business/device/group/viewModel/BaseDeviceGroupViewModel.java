/*
 * A base view model that owns one OtaUpgradeHelper per instance and passes listeners and upgrade
 * models straight to it. Subclasses reach the same helper through the protected field.
 */
package com.galrenex.business.device.group.viewModel;

import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.model.OtaUpgradeModel;
import com.galrenex.sdk.ota.upgrade.v2.OtaUpgradeListener;

import java.util.List;

import ota.OtaUpgradeHelper;

/** View model of the screens that list devices with their OTA state. */
public class BaseDeviceGroupViewModel extends QuecBaseViewModel {
    protected final OtaUpgradeHelper otaUpgrader = new OtaUpgradeHelper();

    public void setOtaUpgradeListener(OtaUpgradeListener listener) {
        otaUpgrader.setOtaUpgradeListener(listener);
    }

    /**
     * Takes the same listener object that was given to setOtaUpgradeListener.
     */
    public void removeOtaUpgradeListener(OtaUpgradeListener listener) {
        otaUpgrader.removeOtaUpgradeListener(listener);
    }

    public void submitOtaPlans(List<OtaUpgradeModel> models) {
        otaUpgrader.setModels(models);
    }
}
