/*
 * Builds a default automation name from the first condition and the first action whose type is not
 * 1, falling back to the generic name when both parts are empty.
 */
package com.galrenex.business.automate.utils

import android.app.Activity
import com.galrenex.business.automate.R
import com.galrenex.sdk.automate.api.model.QuecAutomationActionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationConditionModel

object AutoNameUtils {
    /** A name from the first condition and the first action, e.g. "At 07:30, Lamp". */
    fun buildDefaultName(activity: Activity, conditions: List<QuecAutomationConditionModel>, actions: List<QuecAutomationActionModel>): String {
        val condition = conditions.firstOrNull()?.let {
            // A type 1 condition puts its time into the at string; any other uses its own name, or
            // nothing when it has none.
            if (it.type == 1) activity.getString(R.string.quec_auto_name_at, it.time?.time ?: "") else it.name ?: ""
        } ?: ""
        val action = actions.firstOrNull { it.type != 1 }?.name ?: ""
        // Empty parts are dropped, so a single part appears without a comma.
        return listOf(condition, action).filter { it.isNotEmpty() }.joinToString(", ")
            .ifEmpty { activity.getString(R.string.quec_auto_name) }
    }
}
