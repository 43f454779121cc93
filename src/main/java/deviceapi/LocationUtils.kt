package deviceapi

import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.device.list.api.model.DeviceModel
import iot.device.endpoints.DeviceApiUrls

/**
 * Pages of all the user's devices (optionally those whose name contains [name]), for the scene
 * device picker outside a family.
 */
class LocationUtils {
    companion object {
        fun getDeviceList(name: String?, pageNo: Int, pageSize: Int, callback: (QuecResult<QuecPageResponse<DeviceModel>>) -> Unit) {
            FamilyDeviceApi.page(DeviceApiUrls.userDeviceListUrl(),
                mapOf("deviceName" to name, "page" to pageNo.toString(), "pageSize" to pageSize.toString()), callback)
        }
    }
}
