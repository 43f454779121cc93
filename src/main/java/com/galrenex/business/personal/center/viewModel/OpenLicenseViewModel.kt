/*
 * Fetches the open-source license text through the repository and exposes it as LiveData, turning
 * the loading state on before the request and off in its callback.
 */
package com.galrenex.business.personal.center.viewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galrenex.basic.common.entity.QuecResult
import ui.toast.ToastUtils2
import com.galrenex.business.personal.center.model.QuecOpenLicenseModel
import com.galrenex.business.personal.center.repo.PersonalCenterRepo
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import logging.Logger

class OpenLicenseViewModel : QuecBaseViewModel() {

    private val TAG = "OpenLicenseViewModel"

    private val licenseContent: MutableLiveData<String?> = MutableLiveData()
    fun getLicenseContent2(): MutableLiveData<String?> = licenseContent

    fun fetchLicense() {
        setLoading(true)
        PersonalCenterRepo.getLicense { result: QuecResult<QuecOpenLicenseModel> ->
            setLoading(false)
            if (result.successCode()) {
                // A null model or empty text posts an empty string instead of skipping the update,
                // so observers still receive a value on every successful response.
                if (result.data != null && !TextUtils.isEmpty(result.data!!.licenseContent)) {
                    licenseContent.postValue(result.data!!.licenseContent)
                } else {
                    licenseContent.postValue("")
                }
            } else {
                // On failure nothing is posted to licenseContent; the error is logged and its
                // message is shown as a toast.
                Logger.error(TAG, "code=" + result.code + ",msg=" + result.msg)
                ToastUtils2.showToast(result.msg)
            }
        }
    }

}
