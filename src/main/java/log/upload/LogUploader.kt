/*
 * Forwards both upload calls to an implementation fetched from ServiceFactory under a fixed key.
 * Calls are silently skipped while no service is found. A non-null service of another type makes
 * the cast throw.
 */
package log.upload

import android.content.Context

import service.ServiceFactory

object LogUploader : LogUploadApi {
    private var service: LogUploadApi? = null

    // Resolves the upload service lazily and caches it
    private fun getOrCreateService(context: Context): LogUploadApi? {
        // A null lookup is not cached, so each later call retries until a service is found.
        if (service == null) {
            service =
                ServiceFactory.getInstance().getService(context, "QUEC_UPLOAD_LOG_UPLOAD_SERVICE") as LogUploadApi?
        }
        return service
    }

    override fun upload(context: Context, time: Long, showDialog: Boolean) {
        getOrCreateService(context)?.upload(context, time, showDialog)
    }

    override fun startUpload(context: Context) {
        getOrCreateService(context)?.startUpload(context)
    }
}
