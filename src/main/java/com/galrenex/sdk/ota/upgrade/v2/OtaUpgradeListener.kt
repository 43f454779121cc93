/*
 * Callback that receives each changed OTA upgrade status.
 */
package com.galrenex.sdk.ota.upgrade.v2

import otastate.UpgradeStatus

fun interface OtaUpgradeListener {
     fun onStateChanged(status: UpgradeStatus)
}
