package com.galrenex.business.ota.upgrade.repo;

import android.text.TextUtils;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.business.ota.upgrade.bean.AddDeviceModel;
import com.galrenex.business.ota.upgrade.bean.AutoUpgradeModel;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;

import java.util.List;

/**
 * Every request method takes a callback instead of returning a value, so results reach callers
 * only through that callback.
 */
public class AutoUpgradeRepository extends LocationUtils {

    // Picks the request variant depending on whether a token is present.
    public void fetchAutoUpgradeList(int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
        // TextUtils.isEmpty treats a null token like an empty one, so both take the no-token path.
        if (TextUtils.isEmpty(getToken())) {
            fetchAutoUpgradeListWithoutToken("", pageIndex, pageSize, callback);
        } else {
            fetchAutoUpgradeListWithToken("", pageIndex, pageSize, callback);
        }
    }

    private void fetchAutoUpgradeListWithoutToken(String code, int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
    }

    private void fetchAutoUpgradeListWithToken(String code, int pageIndex, int pageSize, QuecCallback<QuecPageResponse<AutoUpgradeModel>> callback) {
    }


    /**
     * pageIndex is 1-based as passed by AutoUpgradeViewModel; pageSize is the row count per page.
     */
    public void fetchUpgradeDevices(int pageIndex, int pageSize, QuecCallback<QuecPageResponse<UpgradeDevice>> callback) {

    }

    public void removeDevice(UpgradeDevice device, QuecCallback<AddDeviceModel> callback) {
    }

    public void addDevices(List<AutoUpgradeModel> data, QuecCallback<AddDeviceModel> callback) {

    }

    public void setAutoUpgradeSwitch(boolean open, QuecCallback<Boolean> callback) {

    }

}
