package com.galrenex.app.device.bean

/** What is sent to create or rename a device group (folder). */
class QuecDeviceGroupParamModel {
    var name: String? = null
    var address: String? = null
    var contactPhoneList: String? = null
    var coordinate: String? = null
    var description: String? = null
    var manager: String? = null
    var managerType: String? = null
    var parentId: String? = null
}
