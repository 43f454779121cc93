package navigation

import android.content.Context
import android.text.style.URLSpan
import status.NetworkStatusHolder

/**
 * Links of the app's texts to its web pages.
 */
object NavigationRouter {

    /** A link to the page: the URL given, else the page of the key ("SERVICE" or "PRIVACY"). */
    fun createUrlSpan(context: Context, key: String, url: String?): URLSpan {
        val target = url ?: when (key) {
            "SERVICE" -> NetworkStatusHolder.NetworkChecker.getServiceUrl(context)
            "PRIVACY" -> NetworkStatusHolder.NetworkChecker.getPrivacyUrl(context)
            else -> ""
        }
        return URLSpan(target)
    }
}
