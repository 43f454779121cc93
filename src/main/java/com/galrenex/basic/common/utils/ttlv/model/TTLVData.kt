package com.galrenex.basic.common.utils.ttlv.model

/**
 * One TTLV item: id, type and value. Types: 1 boolean, 2 integer (Long), 3 text, 4 floating
 * point (Double), 5 binary (ByteArray), 6 struct (List of TTLVData).
 */
class TTLVData<T>(var id: Int, var type: Int, var data: T) {
    override fun toString(): String {
        val value = when (val d = data) {
            is ByteArray -> d.joinToString("") { "%02X".format(it) }
            else -> d.toString()
        }
        return "{id=$id, type=$type, data=$value}"
    }
}
