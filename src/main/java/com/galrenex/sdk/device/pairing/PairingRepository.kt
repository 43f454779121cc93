/*
 * Sends two GET requests to the category server through one private helper. The helper maps the
 * network result onto the QuecCallback: the data on success, and the code and message on failure.
 */
package com.galrenex.sdk.device.pairing

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import pairingdata.GuidanceResponse
import pairingdata.PairingResult
import sdkcallback.QuecCallback

/** Cloud calls of manual adding: the app's product categories and a product's reset guidance. */
object PairingRepository {
    /**
     * adminId is sent as decimal text. userDomain is passed on as given, null included.
     */
    fun fetchPairingInfo(adminId: Long, userDomain: String?, callback: QuecCallback<PairingResult>) {
        get("/enduserapi/pairing/categories", mapOf("adminId" to adminId.toString(), "userDomain" to userDomain),
            PairingResult::class.java, callback)
    }

    fun fetchGuidance(pk: String?, userDomain: String?, callback: QuecCallback<GuidanceResponse>) {
        get("/enduserapi/pairing/guidance", mapOf("pk" to pk, "userDomain" to userDomain),
            GuidanceResponse::class.java, callback)
    }

    /**
     * Each path starts with a slash and is appended unchanged to ServerConfig.categoryUrl.
     */
    private fun <T> get(path: String, query: Map<String, String?>, clazz: Class<T>, callback: QuecCallback<T>) {
        val params = RequestParams()
        params.addQueryParams(query)
        // On failure the third argument of onError is always null.
        QuecNetworkClient.request(ServerConfig.categoryUrl() + path, HttpMethod.GET, clazz, null, params) { result ->
            if (result.isSuccess) callback.onSuccess(result.data) else callback.onError(result.code, result.msg, null)
        }
    }
}
