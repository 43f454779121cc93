package ota.update

/**
 * Each entry carries its numeric code in value; codes run from 1 to 12 with no gaps, and none is
 * 0.
 */
enum class UpdateCode(val value: Int) {
    /**
     * A new upgrade plan has been issued
     */
    CODE_PLAN_ISSUED(1),

    CODE_CONFIRM_UPGRADE(2),

    /**
     * User cancels upgrade
     */
    CODE_CONFIRM_NOT_UPGRADE(3),

    /**
     * Waiting to start downloading
     */
    CODE_WAITING_DOWNLOAD(4),

    /**
     * Downloading
     */
    CODE_DOWNLOADING(5),

    /**
     * Download failed
     */
    CODE_DOWNLOAD_FAILED(6),

    /**
     * Download token expired
     */
    CODE_DOWNLOAD_TOKEN_EXPIRED(7),

    /**
     * Download Successful
     */
    CODE_DOWNLOAD_SUCCESSFUL(8),

    /**
     * Updating
     */
    CODE_UPDATING(9),

    /**
     * Waiting for module response
     */
    CODE_WAIT_MODULE_RESPONSE(10),

    /**
     * Upgrade Successful
     */
    CODE_UPDATE_SUCCESSFUL(11),

    /**
     * Upgrade failed
     */
    CODE_UPDATE_FAILED(12)
}
