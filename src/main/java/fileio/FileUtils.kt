/*
 * Reads a file's whole content into one byte array in memory.
 */
package fileio

import java.io.File

object FileUtils {
    fun readBytes(file: File): ByteArray = file.readBytes()
}
