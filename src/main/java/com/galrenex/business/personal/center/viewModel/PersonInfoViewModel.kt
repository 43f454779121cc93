/*
 * Fetches the current user through PersonalCenterRepo and posts the model to userLiveData, which
 * is nullable, so a successful reply without data is posted as null.
 */
package com.galrenex.business.personal.center.viewModel

import androidx.lifecycle.MutableLiveData
import com.galrenex.app.usersdk.bean.QuecUserModel
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.business.personal.center.repo.PersonalCenterRepo
import com.galrenex.sdk.mvvm.QuecBaseViewModel

class PersonInfoViewModel : QuecBaseViewModel() {
    @JvmField
    val userLiveData = MutableLiveData<QuecUserModel?>()

    fun refreshUserInfo() {
        PersonalCenterRepo.getUserInfo(QuecCallback { result ->
            if (result.isSuccess) {
                userLiveData.postValue(result.data)
            } else {
                // A failure leaves userLiveData at its last value.
                handleError(result)
            }
        })
    }
}
