package parser

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import ttlv.TtlvUtils

/** The result of a device's answer to LoginCommand (payload 1): 0 ok, 2 unbound; -1 when absent. */
object LoginResultParser {
    fun parse(model: QuecTtlvCommandModel): Long = TtlvUtils.getValue<Number>(model.payloads, 1)?.toLong() ?: -1L
}
