package com.galrenex.app.blesdk.v2.impl

import java.util.concurrent.ConcurrentHashMap

/**
 * BLE clients whose device heartbeat is on, by product key and device key.
 */
internal object DeviceRegistry {
    private val clients = ConcurrentHashMap<String, BleClient>()

    fun register(pk: String, dk: String, client: BleClient) {
        clients["${pk}_$dk"] = client
    }

    fun unregister(pk: String, dk: String) {
        clients.remove("${pk}_$dk")
    }

    fun isRegistered(pk: String, dk: String): Boolean = clients.containsKey("${pk}_$dk")
}
