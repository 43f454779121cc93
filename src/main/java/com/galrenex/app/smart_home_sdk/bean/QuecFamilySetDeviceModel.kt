/*
 * Holds the cloud's reply to a family device update, split into the devices that succeeded and
 * those that failed.
 */
package com.galrenex.app.smart_home_sdk.bean

/** Result of setting devices' family info: the devices that failed. */
class QuecFamilySetDeviceModel {
    var successList: List<QuecFamilySetDeviceListModel>? = null
    var failList: List<QuecFamilySetDeviceListModel>? = null

    /**
     * Each item repeats QuecSetDeviceInfoModel's fields except type, plus msg; both lists stay
     * null when the reply leaves them out.
     */
    class QuecFamilySetDeviceListModel {
        var fid: String? = null
        var pk: String? = null
        var dk: String? = null
        var deviceName: String? = null
        var isCommonUsed: Boolean? = null
        var oldFrid: String? = null
        var newFrid: String? = null
        var shareCode: String? = null
        var msg: String? = null
    }
}
