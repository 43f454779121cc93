package command

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData

/*
 * The commands of the BLE session's handshake and upkeep, sent by the background BLE channel
 * manager: ask the device for a random (0x7032), log in with the password and that random
 * (0x7033), sync the device's clock (0x7034), unbind the device (0x7035).
 */

private fun command(cmd: Int, payloads: List<TTLVData<*>>) = QuecTtlvCommandModel().apply {
    this.cmd = cmd
    this.payloads = payloads
}

object RandomCommand {
    const val CMD = 0x7032

    fun build(): QuecTtlvCommandModel = command(CMD, emptyList())
}

object LoginCommand {
    const val CMD = 0x7033

    /** 1 the password, 2 the random the device gave */
    fun build(password: String, random: String): QuecTtlvCommandModel =
        command(CMD, listOf(TTLVData(1, 3, password), TTLVData(2, 3, random)))
}

object TimeSyncCommand {
    const val CMD = 0x7034

    /** 1 the phone's time (ms since the epoch), 2 its offset from UTC (ms) */
    fun eventBuild(): QuecTtlvCommandModel {
        val now = System.currentTimeMillis()
        return command(CMD, listOf(TTLVData(1, 2, now), TTLVData(2, 2, java.util.TimeZone.getDefault().getOffset(now).toLong())))
    }
}

object UnbindCommand {
    const val CMD = 0x7035

    /** 1 whether the device also resets its channel settings */
    fun build(isResetChannel: Boolean): QuecTtlvCommandModel = command(CMD, listOf(TTLVData(1, 1, isResetChannel)))
}
