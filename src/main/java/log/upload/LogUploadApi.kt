/*
 * Declares the log upload contract; init has an empty default, so implementers need not override
 * it.
 */
package log.upload

import android.content.Context

import provider.ContextInitializer

interface LogUploadApi : ContextInitializer {
    fun upload(context: Context, time: Long = 0, showDialog: Boolean = false)

    fun startUpload(context: Context)

    override fun init(context: Context) {

    }
}
