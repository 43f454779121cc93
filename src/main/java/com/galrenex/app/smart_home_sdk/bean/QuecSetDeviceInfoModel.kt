package com.galrenex.app.smart_home_sdk.bean

/** One device's family info to set: name, room move, common-used flag. */
class QuecSetDeviceInfoModel(
    var fid: String?,
    var dk: String?,
    var pk: String?,
    var deviceName: String?,
    var isCommonUsed: Boolean?,
    var type: Int?,
    var oldFrid: String?,
    var newFrid: String?,
    var shareCode: String?
)
