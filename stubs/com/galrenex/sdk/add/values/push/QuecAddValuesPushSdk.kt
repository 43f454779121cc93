package com.galrenex.sdk.add.values.push

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams

/**
 * Stand-in for the value-added push SDK (phone-call and SMS alarm push, a paid cloud service that is
 * not served here): asks the cloud whether the merchant's push of one kind ("VOICE", "SMS") is on.
 * Throws NetworkException when the cloud refuses.
 */
object QuecAddValuesPushSdk {
    suspend fun queryPushStatus(merchantNo: String?, type: String): Boolean {
        val params = RequestParams().apply { addQueryParams(mapOf("merchantNo" to merchantNo, "type" to type)) }
        return QuecNetworkClient.request(ServerConfig.baseUrl + "/v2/valueadded/enduserapi/pushStatus",
            HttpMethod.GET, Boolean::class.javaObjectType, null, params)
    }
}
