package com.galrenex.app.blesdk.v2.impl

/**
 * What the encrypted fast send needs of a BLE client: switch its commands off, its session key
 * and IV as bytes, and raw writes.
 */
internal class SessionClientOf(private val client: BleClient) {
    class Keys(val key: ByteArray, val iv: ByteArray)

    fun setEnabled(value: Boolean) = client.setEnabled(value)

    fun buildEncryptInfo(): Keys = client.getEncryptInfo().let { Keys(it.decrypKey, it.decrypIV) }

    suspend fun sendRawData(data: ByteArray) = client.sendRawData(data)
}
