/*
 * Describes a file transfer configured through setters for files, speed, progress and result
 * callbacks, run by the suspending start and halted by stop.
 */
package app.brirovex

import filemodel.FileDescriptor

interface FileTransfer {
    fun setFiles(files: List<FileDescriptor>)
    fun setSpeed(speed: TransferSpeed)
    suspend fun start()
    fun stop()
    fun setProgressListener(callback: (progress: Double) -> Unit)
    fun setResultCallbacks(
        onSuccess: (Long) -> Unit,
        onError: (TransferError) -> Unit,
    )

    enum class TransferSpeed(val value: Int) {
        NORMAL(1),
        FAST(2),
        FAST_UNENCRYPTED(4),
    }
}
