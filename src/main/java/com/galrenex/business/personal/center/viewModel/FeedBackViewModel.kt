/*
 * Submits feedback through PersonalCenterRepo with loading shown until the callback, then posts 1
 * to submitResult on success or passes the failure to handleError.
 */
package com.galrenex.business.personal.center.viewModel

import androidx.lifecycle.MutableLiveData
import com.galrenex.business.personal.center.repo.PersonalCenterRepo
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.basic.common.entity.QuecCallback
import java.io.File

class FeedBackViewModel : QuecBaseViewModel() {
    /** 1 once the cloud took the feedback. */
    @JvmField
    val submitResult = MutableLiveData<Int>()

    fun submitFeedback(title: String, content: String, image: File?) {
        setLoading(true)
        PersonalCenterRepo.submitFeedback(title, content, image, QuecCallback { result ->
            setLoading(false)
            if (result.isSuccess) {
                submitResult.postValue(1)
            } else {
                handleError(result)
            }
        })
    }
}
