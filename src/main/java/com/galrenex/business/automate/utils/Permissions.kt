package com.galrenex.business.automate.utils

import storage.KeyValueStore

/** A family member of role 3 may look at automations but not change them. */
object AutoPermissionUtils {
    fun canManage(): Boolean = KeyValueStore.getInstance().get("familyRole", 0) != 3
}

object EditPermissionUtils {
    fun hasPermission(): Boolean = AutoPermissionUtils.canManage()
}

object DeviceTypeUtils {
    /** Device type 2 is a group device. */
    fun isGroupType(deviceType: Int): Boolean = deviceType == 2
}
