package wifi

import android.widget.ImageView

/** Shows a Wi-Fi network's signal (RSSI in dBm) as the image's level, 0 weakest to 3 strongest. */
object WifiSignalHelper {
    @JvmStatic
    fun setSignalIcon(rssi: Long, imageView: ImageView) {
        val level = when {
            rssi >= -55 -> 3
            rssi >= -67 -> 2
            rssi >= -80 -> 1
            else -> 0
        }
        imageView.setImageLevel(level)
        imageView.alpha = 0.4f + 0.2f * level
    }
}
