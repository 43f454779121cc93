/*
 * Sends the account deletion request with loading shown while it runs, then reports success
 * through cancelled or failure through handleError.
 */
package com.galrenex.business.personal.center.viewModel

import androidx.lifecycle.MutableLiveData
import app.api.ApiUrls
import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import storage.KeyValueStore

/** Asks the cloud to delete the account after [days] days (0: at once); then the login is cleared. */
class CancelAccountViewModel : QuecBaseViewModel() {
    @JvmField
    val cancelled = MutableLiveData<Boolean>()

    fun cancelAccount(days: Int) {
        setLoading(true)
        // The day count travels as the body field "type".
        QuecNetworkClient.request(ApiUrls.userDeleteUrl(), HttpMethod.POST, Unit::class.java,
            mapOf("type" to days), null, QuecCallback { result ->
                setLoading(false)
                if (result.isSuccess) {
                    // The stored login flag is cleared before cancelled fires, so observers
                    // reacting to it already find a logged-out state.
                    KeyValueStore.getInstance().put("isLogin", false)
                    cancelled.postValue(true)
                } else {
                    handleError(result)
                }
            })
    }
}
