/*
 * Requests app metadata for the filing-number and official-website keys and publishes the returned
 * metadata list as LiveData.
 */
package com.galrenex.business.personal.center.viewModel

import androidx.lifecycle.MutableLiveData
import com.galrenex.business.personal.center.model.QuecAppMetaList
import com.galrenex.business.personal.center.repo.PersonalCenterRepo
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import logging.Logger

class QuecAboutUsViewModel : QuecBaseViewModel() {
    private val TAG = "QuecAboutUsViewModel"

    // app metadata
    private val metadataLiveData = MutableLiveData<List<QuecAppMetaList>?>()
    private val filingNumberKey = "appFilingNumber" // 备案号 key
    private val websiteKey = "appOfficialWebsite" // 官网 key

    /**
     * 获取app实例metadata数据面板
     */
    fun loadAppMeta() {
        // The same public getters hand these keys to callers, so entries in the posted list can be
        // looked up by the keys requested here.
        val keyList = arrayListOf(getFilingNumberKey(), getWebsiteKey())
        PersonalCenterRepo.fetchAppMeta(
            keyList
        ) { result ->
            if (result.successCode()) {
                val appMeta = result.data
                // A null data object or a null metadata list posts nothing, which leaves any
                // earlier value in place; a failed request is only logged.
                if (appMeta != null) {
                    val metadatas = appMeta.metadatas
                    if (metadatas != null) {
                        getMetadataLiveData().postValue(metadatas)
                    }
                }
            } else {
                Logger.error(TAG, result.code.toString() + "," + result.msg)
            }
        }
    }

    fun getWebsiteKey() = websiteKey

    fun getMetadataLiveData(): MutableLiveData<List<QuecAppMetaList>?> {
        return metadataLiveData
    }

    fun getFilingNumberKey() = filingNumberKey

}
