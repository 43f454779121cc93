/*
 * Fetches paged device lists. Each public method builds a query map and passes it with a URL to
 * page, which does the GET and parses the reply into a QuecPageResponse. deviceapi.LocationUtils
 * reuses page for the user-wide list.
 */
package deviceapi

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.device.list.api.model.DeviceModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.session.ServerConfig

/**
 * Pages of the devices of a family or of one of its rooms, for the scene device picker.
 */
class FamilyDeviceApi {
    companion object {
        private val gson = Gson()
        /**
         * The TypeToken keeps the generic DeviceModel argument, which a plain class literal would
         * lose when Gson builds the page.
         */
        private val pageType = object : TypeToken<QuecPageResponse<DeviceModel>>() {}.type

        fun getRoomDeviceList(frid: String, pageNo: Int, pageSize: Int, callback: (QuecResult<QuecPageResponse<DeviceModel>>) -> Unit) {
            page(ServerConfig.baseUrl + "/v2/family/enduserapi/getRoomDeviceList",
                mapOf("frid" to frid, "page" to pageNo.toString(), "pageSize" to pageSize.toString()), callback)
        }

        fun getFamilyDeviceList(fid: String, search: String?, pageNo: Int, pageSize: Int, callback: (QuecResult<QuecPageResponse<DeviceModel>>) -> Unit) {
            // search may be null and is passed on unchanged as the deviceName entry.
            page(ServerConfig.baseUrl + "/v2/family/enduserapi/getFamilyDeviceList",
                mapOf("fid" to fid, "deviceName" to search, "page" to pageNo.toString(), "pageSize" to pageSize.toString()), callback)
        }

        /** One page of devices from [url]; the data is {"list":[...],"total":n,...}. */
        internal fun page(url: String, query: Map<String, String?>, callback: (QuecResult<QuecPageResponse<DeviceModel>>) -> Unit) {
            QuecNetworkClient.requestRaw(url, HttpMethod.GET, null, RequestParams().apply { addQueryParams(query) }) { raw ->
                if (raw.isSuccess) {
                    // Only the "data" member of the reply body is parsed. A missing or JSON null
                    // data still counts as success, with a null page. Example: {"data":null} gives
                    // QuecResult(true, null, code, msg).
                    val data = JsonParser.parseString(raw.data).asJsonObject.get("data")
                    val page: QuecPageResponse<DeviceModel>? = if (data == null || data.isJsonNull) null else gson.fromJson(data, pageType)
                    callback(QuecResult(true, page, raw.code, raw.msg))
                } else {
                    // On failure, the code and message are passed through and no body is read.
                    callback(QuecResult(false, null, raw.code, raw.msg))
                }
            }
        }
    }
}
