package command

import com.galrenex.basic.common.utils.FileUtils
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData

/**
 * The BLE login: payload 1 is the SHA-256 (hex) of the device's random followed by the login
 * password, so the password itself never goes over the air. The device answers with the result
 * (number, payload 1): 0 logged in, 2 the device is no longer bound, else refused.
 */
object LoginCommand {
    const val CMD = 0x7033

    fun build(password: String, random: String): QuecTtlvCommandModel = QuecTtlvCommandModel().apply {
        cmd = CMD
        payloads = listOf(TTLVData(1, 3, sign(password, random)))
    }

    fun sign(password: String, random: String): String = FileUtils.encryptSHA256ToString(random + password).lowercase()
}
