package api

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import iot.device.endpoints.DeviceApiUrls

/**
 * The thing model (TSL) of a product, as the cloud's whole reply text
 * {"code":..,"msg":..,"data":{"properties":[..]}}.
 */
class ModelApi {

    fun fetchProperties(productKey: String, callback: QuecCallback<String>) {
        QuecNetworkClient.requestRaw(
            DeviceApiUrls.productTSLUrl(), HttpMethod.GET, null,
            RequestParams().apply { addQueryParams(mapOf("productKey" to productKey)) }, callback
        )
    }
}
