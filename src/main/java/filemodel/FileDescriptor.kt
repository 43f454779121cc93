package filemodel

/**
 * A file to send to a device: its extra text (the component number for OTA), name, local path,
 * type and version.
 */
class FileDescriptor(
    val extra: String,
    val name: String,
    val path: String,
    val fileType: Int,
    val version: String
)
