package model

/**
 * One row of a pairing list: the device, its pairing status (0 idle, 1 pairing, 2 done), its
 * progress and, once done, the result.
 */
class PairingItem(val pairDeviceBean: BleDevice) {
    var pairStatus: Int = 0
    var progress: Float = 0f
    var errorCode: PairError? = null

    val isSuccess: Boolean
        get() = pairStatus == 2 && errorCode?.type == PairError.ErrorType.QUEC_PAIRING_WIFI_BINDING_SUCCESS

    /** A finished row that failed can be tried again, unless the device is bound to someone else. */
    val isRetry: Boolean
        get() = pairStatus == 2 && !isSuccess && errorCode?.type != PairError.ErrorType.QUEC_PAIRING_ALREADY_BOUND
}
