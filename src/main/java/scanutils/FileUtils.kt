package scanutils

import android.content.Context
import android.net.Uri
import java.io.File

/** A picked image as a file: the file itself for a file URI, else a copy in the cache. */
object FileUtils {
    @JvmStatic
    fun getFile(context: Context, uri: Uri): File {
        if (uri.scheme == null || uri.scheme == "file") {
            return File(uri.path ?: "")
        }
        val out = File(context.cacheDir, "scan_pick_" + System.currentTimeMillis())
        context.contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { input.copyTo(it) }
        } ?: return File("")
        return out
    }
}
