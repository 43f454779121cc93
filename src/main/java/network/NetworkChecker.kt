package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.galrenex.basic.common.base.QuecBaseApp

/** The device's network state. */
object NetworkChecker {
    /** True when the active network has internet capability. */
    fun isConnected(): Boolean {
        val cm = QuecBaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
