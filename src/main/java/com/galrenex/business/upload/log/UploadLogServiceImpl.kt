/*
 * Uploads log files to a server, either at once or at a future time, with an optional progress
 * dialog that ends in a success toast or a retry dialog. upload picks immediate or scheduled
 * running, uploadLogs gets the file list from LogFileProvider, and uploadFiles launches a
 * MainScope coroutine that flushes the log writer, uploads each file on the IO dispatcher and
 * posts progress back to the main thread. The progressDialog field is shared by the show, update
 * and dismiss helpers. startUpload instead enqueues a one-time WorkManager job running
 * UploadLogWorker.
 */
package com.galrenex.business.upload.log

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.galrenex.basic.common.utils.ActivityUtils
import com.galrenex.basic.common.utils.ContextUtils
import com.galrenex.basic.common.utils.FileUtils
import com.galrenex.basic.common.utils.ThreadUtils
import ui.toast.ToastUtils2
import dialog.ConfirmDialog
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogFileWriter
import logging.Logger
import log.upload.LogUploadApi
import progress.ProgressDialog

class UploadLogServiceImpl : LogUploadApi {

    private var progressDialog: ProgressDialog? = null
    private val logTag = "UploadLogServiceImpl"
    private val scope: CoroutineScope by lazy { MainScope() }

    override fun init(context: Context) {
        super.init(context)
    }

    override fun upload(context: Context, time: Long, showDialog: Boolean) {
        // A time of 0, or any time not later than now, uploads at once; only a future time is
        // handed to ThreadUtils.runAt.
        if (time > System.currentTimeMillis() && time != 0L) {
            ThreadUtils.runAt(time) {
                uploadLogs(context, showDialog)
            }
        } else {
            uploadLogs(context, showDialog)
        }
    }

    private fun showProgressDialog(context: Context) {
        // A new dialog replaces any earlier reference on every call, and it is shown only while
        // the context's activity is alive.
        progressDialog = ProgressDialog(context)
        progressDialog?.apply {
            if (!isShowing && ActivityUtils.isActivityAlive(context)) {
                show()
            }
        }
    }

    private fun updateProgress(context: Context, progress: Int) {
        progressDialog?.apply {
            // Progress is applied only while the dialog shows and its activity lives, so calls
            // with no dialog or after dismissal do nothing.
            if (isShowing && ActivityUtils.isActivityAlive(context)) {
                setProgress(progress)
            }
        }
    }

    private fun dismissProgressDialog(context: Context) {
        progressDialog?.apply {
            if (isShowing && ActivityUtils.isActivityAlive(context)) {
                dismiss()
                // The field is cleared only after a real dismiss; if the activity is gone, the old
                // dialog stays referenced until the next show replaces it.
                progressDialog = null
            }
        }
    }

    /**
     * 上传日志
     */
    private fun uploadLogs(context: Context, showDialog: Boolean) {
        val files = LogFileProvider.getLogFiles()
        uploadFiles(context, files, showDialog)
    }

    /**
     * 上传指定文件列表
     * @param childFile 指定上传的具体文件
     */
    @Synchronized
    private fun uploadFiles(context: Context, childFile: List<File>, showDialog: Boolean) {
        try {
            val fileNum = childFile.size
            // Each call counts its own uploads, so overlapping uploads do not share a counter.
            var uploadedCount = 0
            // @Synchronized and the try block cover only launching; the coroutine body runs later
            // on the main-thread scope.
            scope.launch {
                if (showDialog) {
                    showProgressDialog(context)
                }
                // The writer is flushed and a one-second pause passes before any file is read.
                LogFileWriter.flush()
                delay(1000)
                withContext(Dispatchers.IO) {
                    // With no files, the dialog is closed and the success toast shown here, so the
                    // later result check is skipped.
                    if (fileNum == 0) {
                        delay(200)
                        withContext(Dispatchers.Main) {
                            dismissProgressDialog(context)
                            if (showDialog) ToastUtils2.showToast(
                                context.getString(
                                    R.string.quec_uplogs_succeed
                                )
                            )
                        }
                    } else {
                        for (i in 0 until fileNum) {
                            val file = childFile[i]
                            val response = LogFileUploader.uploadFile(file)
                            // Only a successful upload deletes the local file and raises
                            // uploadedCount; a failed file stays on disk and its message is
                            // logged.
                            if (response.successCode()) {
                                val del = FileUtils.deleteFile(file)
                                Logger.i(logTag, "del ${file.absolutePath} is $del")
                                uploadedCount++
                            } else {
                                Logger.e(logTag, response.msg)
                            }

                            withContext(Dispatchers.Main) {
                                if (showDialog) {
                                    // Progress is the integer percent of files processed, whether
                                    // they succeeded or not: three files give 33, 66, then 100.
                                    updateProgress(context, ((i + 1) * 100 / fileNum))
                                }
                            }
                        }
                    }
                }
                delay(200)
                dismissProgressDialog(context)
                if (showDialog && fileNum > 0) {
                    // Any shortfall, such as 2 of 3 uploaded, opens the retry dialog; the toast
                    // appears only when every file succeeded.
                    if (uploadedCount < fileNum) {
                        showUploadFailureDialog(context)
                    } else
                        ToastUtils2.showToast(
                            context.getString(
                                R.string.quec_uplogs_succeed
                            )
                        )
                }
            }
        } catch (e: Throwable) {
            Logger.e(logTag, e.message)
        }
    }

    override fun startUpload(context: Context) {
        // If the worker asks for a retry, the delay between attempts grows linearly, starting from
        // five minutes.
        val workRequest: WorkRequest = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    private fun showUploadFailureDialog(context: Context) {
        // Nothing is shown when the context is not valid.
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setTitle("")
            .setMessage(context.getString(R.string.quec_upload_failure_tip))
            .setNegativeButton(context.getString(R.string.quec_cancel)) {
                confirmDialog.dismiss()
            }
            .setPositiveButton(context.getString(R.string.quec_login_sure)) {
                confirmDialog.dismiss()
                // Retrying calls upload with time 0 and showDialog true, so it runs at once with
                // progress and fetches the file list afresh.
                upload(context, 0, true)
            }
            .show()
    }
}
