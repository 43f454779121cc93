@file:JvmName("ScanCodes")

package scanutils

/** A device or Wi-Fi code: "xx=value" parts joined by '&' (a device code ends with "v=2"). */
fun isWifiCode(text: String): Boolean {
    val parts = text.split("&").filter { it.isNotEmpty() }
    return parts.size >= 2 && parts.all { Regex("^[A-Za-z]{1,2}=.*").matches(it) }
}

fun isUrlCode(text: String): Boolean = text.startsWith("http://") || text.startsWith("https://")

/** A Matter onboarding code. */
fun isMatterCode(text: String): Boolean = text.startsWith("MT:")
