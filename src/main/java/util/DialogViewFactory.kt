package util

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows a failure of the account screens in a dialog with one button. */
object DialogViewFactory {
    fun showError(activity: Activity, message: String?) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
