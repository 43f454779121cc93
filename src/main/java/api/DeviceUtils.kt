/*
 * Wraps the two push-setting calls on the cloud: a POST that sends the whole model as the body and
 * a GET that parses the reply into QuecPushSettingModel. Each one adapts a Kotlin lambda to
 * QuecCallback.
 */
package api

import app.api.ApiUrls
import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.usersdk.bean.QuecPushSettingModel
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult

/** The user's message-push settings on the cloud. */
object DeviceUtils {
    fun savePushSetting(model: QuecPushSettingModel, callback: (QuecResult<Unit>) -> Unit) {
        // No query params are sent, and a success carries only Unit, so the caller learns just the
        // outcome, code and message.
        QuecNetworkClient.request(ApiUrls.setMsgPushSettingUrl(), HttpMethod.POST, Unit::class.java, model, null,
            QuecCallback { callback(it) })
    }

    fun fetchPushSetting(callback: (QuecResult<QuecPushSettingModel>) -> Unit) {
        QuecNetworkClient.request(ApiUrls.getMsgPushSettingUrl(), HttpMethod.GET, QuecPushSettingModel::class.java,
            null, null, QuecCallback { callback(it) })
    }
}
