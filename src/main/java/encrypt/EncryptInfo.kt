package encrypt

/**
 * The session key of a BLE client: as text and as bytes for decryption.
 */
class EncryptInfo(
    val key: String,
    val encryptKey: String,
    val decrypKey: ByteArray,
    val decrypIV: ByteArray
)
