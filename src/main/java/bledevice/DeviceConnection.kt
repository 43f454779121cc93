package bledevice

/**
 * A device parsed from a BLE advertisement. The vendor's manufacturer data (company id 0x5551,
 * "QU") reads, after its 51 55 prefix: version (1), flags (1, bit 0 bound), product key length (1),
 * product key, IV length (1), IV. The device key is the MAC without colons.
 */
class DeviceConnection(
    val name: String,
    val mac: String,
    val vendor: String,
    val pk: String,
    val dk: String,
    val encryptIv: String,
    val extra: Extra
) {
    class Extra(val version: Int, val isBound: Boolean)

    fun channelId(): String = "${pk}_$dk"

    override fun toString(): String = "DeviceConnection(name=$name, mac=$mac, pk=$pk, dk=$dk, vendor=$vendor)"

    companion object {
        fun create(name: String?, mac: String?, manufacturerData: ByteArray?, customData: ByteArray?): DeviceConnection? {
            if (name == null || mac == null || manufacturerData == null || manufacturerData.size < 5) return null
            val vendor = if (manufacturerData[0] == 0x51.toByte() && manufacturerData[1] == 0x55.toByte()) "QUEC" else "OTHER"
            return try {
                var i = 2
                val version = manufacturerData[i++].toInt() and 0xFF
                val flags = manufacturerData[i++].toInt() and 0xFF
                val pkLen = manufacturerData[i++].toInt() and 0xFF
                val pk = String(manufacturerData, i, pkLen, Charsets.UTF_8)
                i += pkLen
                val ivLen = if (i < manufacturerData.size) manufacturerData[i++].toInt() and 0xFF else 0
                val iv = String(manufacturerData, i, ivLen, Charsets.UTF_8)
                DeviceConnection(name, mac, vendor, pk, macToDk(mac), iv, Extra(version, flags and 1 != 0))
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }

        /** For advertisements that do not parse: a name of the form "pk_anything". */
        fun createFallback(name: String?, mac: String?, manufacturerData: ByteArray?): DeviceConnection? {
            if (name == null || mac == null || !name.contains('_')) return null
            return DeviceConnection(name, mac, "QUEC", name.substringBefore('_'), macToDk(mac), "", Extra(0, false))
        }

        private fun macToDk(mac: String) = mac.replace(":", "").uppercase()
    }
}
