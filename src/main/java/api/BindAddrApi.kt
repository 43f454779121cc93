package api

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import request.ProductTslCallback

/** Asks the cloud where devices of a country (by mobile country code) bind; the raw JSON is handed on. */
object BindAddrApi {
    fun getDeviceBindAddr(mcc: String, callback: ProductTslCallback) {
        val params = RequestParams()
        params.addQueryParams(mapOf("mcc" to mcc))
        QuecNetworkClient.requestRaw(ServerConfig.endUserUrl() + "/enduserapi/getDeviceBindAddr", HttpMethod.GET, null, params) { result ->
            val text = result.data
            if (text != null) callback.onSuccess(text) else callback.onError(Exception("${result.code} ${result.msg}"))
        }
    }
}
