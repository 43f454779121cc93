package parser

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import ttlv.TtlvUtils

/** The random in the device's answer to the random command (item 1). */
object RandomParser {
    fun parse(response: QuecTtlvCommandModel?): String? = TtlvUtils.getString(response?.payloads, 1)
}

/** The result in the device's answer to the login (item 1): 0 logged in, 2 the device is unbound. */
object LoginResultParser {
    fun parse(response: QuecTtlvCommandModel?): Long? = TtlvUtils.getValue<Long>(response?.payloads, 1)
}
