/*
 * Three callbacks for reassembled data: progress text, a decoded command, or a transparent
 * payload.
 */
package receiver

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvTransparentModel

/**
 * Receives what DecodeTools.packetSlice reassembles from BLE notifications.
 */
interface DataReceiver {
    fun onProcessing(message: String?)
    fun onReceive(receiveData: QuecTtlvCommandModel)
    fun onTransparent(message: QuecTtlvTransparentModel)
}
