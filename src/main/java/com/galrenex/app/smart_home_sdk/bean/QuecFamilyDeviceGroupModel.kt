package com.galrenex.app.smart_home_sdk.bean

/** What is sent to add a device group (folder) to a family. */
class QuecFamilyDeviceGroupModel {
    var name: String? = null
    var fid: String? = null
}
