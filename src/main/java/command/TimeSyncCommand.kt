package command

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import java.util.TimeZone

/** Gives a BLE device the phone's time: payload 1 the UTC time in ms, payload 2 the zone offset in ms. */
object TimeSyncCommand {
    const val CMD = 0x7035

    fun eventBuild(): QuecTtlvCommandModel = QuecTtlvCommandModel().apply {
        val now = System.currentTimeMillis()
        cmd = CMD
        payloads = listOf(TTLVData(1, 2, now), TTLVData(2, 2, TimeZone.getDefault().getOffset(now).toLong()))
    }
}
