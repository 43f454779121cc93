package com.galrenex.sdk.ota.upgrade.v2

import java.util.concurrent.ConcurrentHashMap

/** The device components whose OTA is running now (pk_dk_comNo). */
object UpgradingRegistry {
    private val upgrading = ConcurrentHashMap.newKeySet<String>()

    fun setUpgrading(pk: String, dk: String, comNo: String, isUpgrading: Boolean) {
        val key = "${pk}_${dk}_$comNo"
        if (isUpgrading) upgrading.add(key) else upgrading.remove(key)
    }
}
