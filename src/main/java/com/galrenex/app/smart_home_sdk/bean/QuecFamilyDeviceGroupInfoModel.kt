package com.galrenex.app.smart_home_sdk.bean

/** A device group (folder) of a family, as the family group list returns it. */
class QuecFamilyDeviceGroupInfoModel {
    var dgid: String? = null
    var name: String? = null
    var fid: String? = null
}
