package com.galrenex.app.smart_home_sdk.bean

/** A family of the user, as the family list returns it. */
class QuecFamilyItemModel {
    var fid: String? = null
    var familyName: String? = null
    var familyLocation: String? = null
    var memberRole: Int = 0
}
