/*
 * Loads, saves and queries push notification settings, publishing the results through three
 * LiveData fields. A save chains into a reload, so after a successful save the loading flag stays
 * on until the fetch callback clears it and the refreshed model reaches pushSettingLiveData. The
 * SMS and voice status query runs in a coroutine scope and calls only the channels configured in
 * the OEM user-center settings.
 */
package com.galrenex.business.personal.center.viewModel

import api.DeviceUtils
import androidx.lifecycle.MutableLiveData
import com.galrenex.app.quecnetwork.v2.NetworkException
import com.galrenex.app.usersdk.bean.QuecPushSettingModel
import com.galrenex.basic.common.scope.Scope
import com.galrenex.basic.common.utils.ThreadUtils
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.sdk.add.values.push.QuecAddValuesPushSdk
import com.galrenex.sdk.mvvm.QuecBaseViewModel

/**
 * 推送设置ViewModel
 */
class PushSettingViewModel : QuecBaseViewModel() {
    /**
     * 数据
     */
    private val pushSettingLiveData = MutableLiveData<QuecPushSettingModel>()

    /**
     * 短信推送状态
     */
    private val smsStatusLiveData = MutableLiveData<Boolean>()

    /**
     * 电话推送状态
     */
    private val voiceStatusLiveData = MutableLiveData<Boolean>()

    /**
     * 更新推送配置
     */
    fun updatePushSetting(pushSettingModel: QuecPushSettingModel) {
        setLoading(true)
        DeviceUtils.savePushSetting(pushSettingModel) {
            if (it.isSuccess()) {
                // On success the saved model is not posted directly; the setting is fetched again,
                // so the LiveData holds the fetched copy.
                loadPushSetting()
            } else { // 成功不取消
                setLoading(false)
                handleError(it)
            }
        }
    }

    /**
     * 加载推送配置
     */
    fun loadPushSetting() {
        setLoading(true)
        DeviceUtils.fetchPushSetting {
            setLoading(false)
            if (it.isSuccess()) {
                pushSettingLiveData.postValue(it.data)
            } else {
                handleError(it)
            }
        }
    }

    /**
     *   查询短信、电话推送状态
     * */
    fun queryPushStatus() {
        setLoading(true)
        val merchantNo = QuecOemAppConfig.getBusiness().merchantNo
        // onError clears the loading flag for failures the try block does not catch. A
        // NetworkException is caught inside the block and passed to handleError on the UI thread.
        Scope.launch(onError = { setLoading(false) }) {
            try {
                // Each channel is queried only when its config entry is non-null, so a channel
                // that is not configured keeps its previous LiveData value.
                if (QuecOemAppConfig.getUserCenter().call != null) {
                    val callPush =
                        QuecAddValuesPushSdk.queryPushStatus(merchantNo, "VOICE") //查询语音推送
                    getVoiceStatus().postValue(callPush)
                }
                if (QuecOemAppConfig.getUserCenter().sms != null) {
                    val smsPush =
                        QuecAddValuesPushSdk.queryPushStatus(merchantNo, "SMS") //查询消息推送状态
                    getSmsStatus().postValue(smsPush)
                }
            } catch (e: NetworkException) {
                ThreadUtils.runOnUiThread { handleError(e.code, e.message) }
            } finally {
                setLoading(false)
            }
        }
    }

    fun getPushSetting(): MutableLiveData<QuecPushSettingModel> {
        return pushSettingLiveData
    }

    /**
     * 获取短信推送状态
     */

    fun getSmsStatus(): MutableLiveData<Boolean> {
        return smsStatusLiveData
    }

    /**
     * 获取电话推送状态
     */
    fun getVoiceStatus(): MutableLiveData<Boolean> {
        return voiceStatusLiveData
    }
}
