/*
 * Lists the failure kinds a file transfer reports to onError.
 */
package app.brirovex

enum class TransferError {
    COMMON,
    NOT_CONNECT,
    NO_FILE_PATH,
    FILE_CHECK_FAIL,
    DEVICE_REFUSE,
    DEVICE_CANCELLED,
    DEVICE_FAIL,
    TIMEOUT,
}
