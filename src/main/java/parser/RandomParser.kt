package parser

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import ttlv.TtlvUtils

/** The random of a device's answer to RandomCommand (payload 1), or null. */
object RandomParser {
    fun parse(model: QuecTtlvCommandModel): String? = TtlvUtils.getString(model.payloads, 1)?.takeIf { it.isNotEmpty() }
}
