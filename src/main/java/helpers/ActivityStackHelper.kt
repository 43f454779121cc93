package helpers

import com.galrenex.basic.common.base.QuecBaseApp

/**
 * The app's live activities as one stack.
 */
object ActivityStackHelper {

    /** Finishes every live activity. */
    fun finishAll() {
        for (activity in QuecBaseApp.getActivityList()) {
            if (!activity.isFinishing) activity.finish()
        }
    }
}
