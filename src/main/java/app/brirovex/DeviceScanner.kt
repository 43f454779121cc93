package app.brirovex

import bledevice.DeviceConnection

interface DeviceScanner {
    /**
     * Only success is required. Failure and the product key and device key filters default to null.
     */
    fun scanDevice(
        success: (DeviceConnection) -> Unit,
        failure: ((Throwable) -> Unit)? = null,
        pk: String? = null,
        dk: String? = null,
    )
}
