package command

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData

/** Tells a BLE device that it was unbound; payload 1 (boolean) asks it to reset as well. */
object UnbindCommand {
    const val CMD = 0x7034

    fun build(isReset: Boolean): QuecTtlvCommandModel = QuecTtlvCommandModel().apply {
        cmd = CMD
        payloads = listOf(TTLVData(1, 1, isReset))
    }
}
