package command

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel

/**
 * The first step of a BLE login: the device answers with a random (text, payload 1) that the login
 * signs and that becomes the session IV.
 */
object RandomCommand {
    const val CMD = 0x7032

    fun build(): QuecTtlvCommandModel = QuecTtlvCommandModel().apply {
        cmd = CMD
        payloads = emptyList()
    }
}
