package failure

/** Why an OTA run failed, as its client reports it in UpgradeStatus.failCode. */
object OtaFailure {
    enum class ErrorType {
        NO_FILE_PATH,
        COMMON,
        NOT_CONNECT,
        FILE_DOWNLOAD_FAIL,
        FILE_CHECK_FAIL,
    }
}
