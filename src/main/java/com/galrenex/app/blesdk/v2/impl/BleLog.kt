/*
 * Sends BLE SDK log messages to Logger.info under one fixed tag.
 */
package com.galrenex.app.blesdk.v2.impl

import logging.Logger

internal object BleLog {
    fun i(message: String) {
        this.log(message)
    }

    private fun log(message: String) {
        Logger.info("QuecBleManager", message)
    }
}
