package com.galrenex.app.smart_home_sdk.bean

/** Query of the family device list; the field names are the query keys. */
class QuecFamilyDeviceListParamsModel {
    var fid: String? = null
    var deviceName: String? = null
    var isAddOwnerDevice: Boolean? = null
    var isGroupDeviceShow: Boolean? = null
    var page: Int = 1
    var pageSize: Int = 20
}
