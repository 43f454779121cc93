package com.galrenex.business.upload.log

import com.galrenex.basic.common.base.QuecBaseApp
import logging.LogFileWriter
import java.io.File

/** The log files waiting for upload: every file of the app's log folder, oldest first. */
object LogFileProvider {
    @JvmStatic
    fun getLogFiles(): List<File> {
        val dir = LogFileWriter.getLogDir(QuecBaseApp.getInstance())
        return dir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: emptyList()
    }
}
