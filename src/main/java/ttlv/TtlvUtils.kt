package ttlv

import com.galrenex.basic.common.utils.ttlv.TtlvLogUtils
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData

/**
 * Reading TTLV payloads: a value by item id (numbers come as Long, text as String, structs as a
 * list of items), and log text.
 */
object TtlvUtils {
    fun format(model: QuecTtlvCommandModel?): String = TtlvLogUtils.formatModel(model)

    fun cmdName(cmd: Int): String = TtlvLogUtils.formatCmd(cmd)

    /** payloads is a list of items or one struct item. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(payloads: Any?, id: Int): T? {
        val items: List<TTLVData<*>>? = when (payloads) {
            is TTLVData<*> -> payloads.data as? List<TTLVData<*>>
            is List<*> -> payloads as List<TTLVData<*>>
            else -> null
        }
        return items?.firstOrNull { it.id == id }?.data as? T
    }

    fun getString(payloads: Any?, id: Int): String? = when (val v = getValue<Any>(payloads, id)) {
        is ByteArray -> String(v, Charsets.UTF_8)
        null -> null
        else -> v.toString()
    }

    fun getStringValue(payloads: Any?, id: Int): String? = getString(payloads, id)

    fun getPayloadList(payloads: Any?, id: Int): List<TTLVData<*>>? = getValue(payloads, id)

    /** A device's error sub-code as shown to the user, in hex (e.g. 0x0105), to be quoted when reporting it. */
    fun formatSubCode(subCode: Int): String = String.format("0x%04X", subCode)
}
