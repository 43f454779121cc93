/*
 * Loads the reset guidance steps for a product key from PairingRepository for the user's domain
 * and publishes them, showing loading while the request runs.
 */
package com.galrenex.business.smart.config.handConfig.viewModel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import sdkcallback.QuecCallback;
import app.session.ServerConfig;

import com.galrenex.sdk.device.pairing.PairingRepository;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.List;

import pairingdata.GuidanceDetail;
import pairingdata.GuidanceResponse;

public class ResetDeviceViewModel extends QuecBaseViewModel {

    public final MutableLiveData<List<GuidanceDetail>> resetGuidanceLiveData = new MutableLiveData<>();

    public void loadResetGuidance(String pk) {
        setLoading(true);
        String contextUrl = ServerConfig.getUserDomain();

        // 调用 SDK PairingRepository 获取引导步骤
        PairingRepository.INSTANCE.fetchGuidance(pk, contextUrl, new QuecCallback<GuidanceResponse>() {
            @Override
            public void onSuccess(@Nullable GuidanceResponse pairingInfo) {
                // Loading is cleared first on both outcomes; on success only the guidance detail
                // list is posted.
                setLoading(false);
                resetGuidanceLiveData.postValue(pairingInfo.getGuidanceDetailVOS());
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage, @Nullable Exception e) {
                setLoading(false);
                showError(errorCode, errorMessage);
            }
        });
    }
}
