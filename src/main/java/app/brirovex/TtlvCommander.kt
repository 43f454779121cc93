/*
 * Describes a device link that exchanges TTLV commands, offering suspending calls alongside
 * callback-based variants plus heartbeat, encryption, status and raw byte operations.
 */
package app.brirovex

import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData

interface TtlvCommander {
    fun isConnected(): Boolean
    suspend fun connect()
    suspend fun disconnect()
    /**
     * Payloads default to an empty list but the parameter also accepts null; the call suspends
     * until a QuecTtlvCommandModel is returned.
     */
    suspend fun sendData(
        cmd: Int,
        payloads: List<TTLVData<*>>? = emptyList(),
    ): QuecTtlvCommandModel
    suspend fun handleResponse(data: QuecTtlvCommandModel): QuecTtlvCommandModel
    fun queryStatus()
    suspend fun sendRaw(data: ByteArray)
    fun reset()
    fun setEncryptInfo(key: ByteArray?, iv: String?)
    suspend fun release()
    fun setHeartbeatEnabled(isOpen: Boolean, callback: QuecSimpleCallBack? = null)
    fun sendCommand(
        cmdNumber: Int,
        payloads: List<TTLVData<*>>?,
        callback: QuecCallback<QuecTtlvCommandModel>
    )
    fun sendCommandSimple(
        cmdNumber: Int,
        payloads: List<TTLVData<*>>?,
        callback: QuecSimpleCallBack
    )
    /**
     * Takes a prebuilt command model instead of a command number and payloads.
     */
    fun sendRequest(model: QuecTtlvCommandModel, callback: QuecSimpleCallBack)
}
