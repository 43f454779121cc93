package com.galrenex.business.upload.log

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galrenex.basic.common.utils.FileUtils
import logging.LogFileWriter

/**
 * The scheduled log upload (UploadLogServiceImpl.startUpload): sends every log file and deletes the
 * ones the cloud took; any file left asks WorkManager to retry later.
 */
class UploadLogWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        LogFileWriter.flush()
        var failed = 0
        for (file in LogFileProvider.getLogFiles()) {
            if (LogFileUploader.uploadFile(file).isSuccess) {
                FileUtils.deleteFile(file)
            } else {
                failed++
            }
        }
        return if (failed == 0) Result.success() else Result.retry()
    }
}
