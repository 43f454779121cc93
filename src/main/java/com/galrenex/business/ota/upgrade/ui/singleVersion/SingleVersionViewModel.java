/*
 * Loads the list of component versions for one product: handleIntent reads dk and pk from the
 * extras and then calls loadVersions, which checks the network before asking the repository and
 * posts the list to versionsLiveData.
 */
package com.galrenex.business.ota.upgrade.ui.singleVersion;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.ota.upgrade.repo.OtaUpgradeRepository;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo;

import java.util.List;

public class SingleVersionViewModel extends QuecBaseViewModel {
    public String productDk;
    public String productPk;
    private final OtaUpgradeRepository repository = new OtaUpgradeRepository("SingleVersionViewModel");
    public MutableLiveData<List<QuecOtaInfo.ComVer>> versionsLiveData = new MutableLiveData<>();
    /**
     * Despite its name, set true when there is no network or a fetch fails with a timeout or
     * host-resolution message, and false after a successful network check.
     */
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    public void loadVersions() {
        showLoading(true);
        NetworkUtil.getCurrentNetworkStatus(this::onNetworkChecked, QuecBaseApp.getInstance());
    }

    private void onNetworkChecked(boolean hasNetwork) {
        if (hasNetwork) {
            repository.fetchVersions(productPk, productDk, this::onVersionsLoaded);
        } else {
            showLoading(false);
        }
        loadingLiveData.postValue(!hasNetwork);
    }

    private void onVersionsLoaded(QuecResult<List<QuecOtaInfo.ComVer>> result) {
        showLoading(false);
        if (result.isSuccess() && result.getData() != null) {
            versionsLiveData.postValue(result.getData());
        } else if (result.getMsg().equals("timeout") || result.getMsg().contains("Unable to resolve host")) {
            loadingLiveData.postValue(true);
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            productDk = extras.getString("quec_ota_upgrade_product_dk");
            productPk = extras.getString("quec_ota_upgrade_product_pk");
        }
        // Called even when the intent has no extras, in which case the keys stay null or keep
        // earlier values.
        loadVersions();
    }
}
