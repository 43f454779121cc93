/*
 * Formats TTLV commands for logs, showing each command id in hex and decimal; a null model prints
 * as null.
 */
package com.galrenex.basic.common.utils.ttlv

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel

/**
 * Log text for TTLV commands.
 */
object TtlvLogUtils {
    /**
     * For example, 35 gives 0x0023(35).
     */
    fun formatCmd(cmd: Int): String = "0x%04X(%d)".format(cmd, cmd)

    fun formatModel(model: QuecTtlvCommandModel?): String =
        if (model == null) "null" else "cmd=${formatCmd(model.cmd)}, packetId=${model.packetID}, payloads=${model.payloads}"
}
