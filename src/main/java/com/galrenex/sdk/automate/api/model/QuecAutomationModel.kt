package com.galrenex.sdk.automate.api.model

/**
 * One automation of a family: when its conditions hold (conditionType 1 any, 2 all) within the
 * effective time of [precondition], its actions run in order. nameType 1: a name built from the
 * rules, 2: a name the user typed.
 */
data class QuecAutomationModel(
    val fid: String,
    val automationId: Long,
    val conditionType: Int,
    val name: String?,
    val status: Boolean?,
    val nameType: Int,
    val precondition: QuecAutomationPreconditionModel,
    val conditions: List<QuecAutomationConditionModel>,
    val actions: List<QuecAutomationActionModel>
)

/**
 * A condition: type 0 a device property compared with a value, type 1 a time of day on weekdays.
 */
data class QuecAutomationConditionModel(
    val type: Int = 0,
    val icon: String? = null,
    val name: String? = null,
    val productKey: String? = null,
    val deviceKey: String? = null,
    val sort: Int = 0,
    val time: QuecAutomationTimeModel? = null,
    val property: QuecAutoProductTSLModel? = null
)

/**
 * An action: type 1 a delay of [delayTime] seconds, 2 set a device property, 3 set a group
 * device property, 4 run the scene [sceneId].
 */
data class QuecAutomationActionModel(
    val type: Int = 0,
    val delayTime: Int = 0,
    val icon: String? = null,
    val name: String? = null,
    val productKey: String? = null,
    val deviceKey: String? = null,
    val sort: Int = 0,
    val sceneId: String? = null,
    val property: QuecAutoProductTSLModel? = null
)

/**
 * A time of day "HH:mm" on the weekdays [dayOfWeek] ("1,3,5", 1 Monday; empty: once).
 */
data class QuecAutomationTimeModel(
    val time: String,
    val dayOfWeek: String,
    val timeZone: String? = null
) : java.io.Serializable

/**
 * When the automation may run: from [startTime] to [endTime] ("HH:mm", null: all day) on the
 * weekdays [dayOfWeek] (null or empty: every day), at [location] ("lng,lat", for sunrise and
 * sunset rules).
 */
data class QuecAutomationPreconditionModel(
    val startTime: String? = null,
    val endTime: String? = null,
    val dayOfWeek: String? = null,
    val location: String? = null
) : java.io.Serializable

/**
 * A TSL property in a rule: for a condition compared ("==", "<", ">") with [value], for an action
 * set to [value].
 */
data class QuecAutoProductTSLModel(
    val id: Int,
    val code: String,
    val name: String?,
    val compare: String?,
    val unit: String?,
    val dataType: String?,
    val value: String?,
    val rule: String?,
    val subType: String?
)
