package common

/**
 * A message for a screen to show once for [durationMs].
 */
data class ToastEvent(val code: Int, val message: String, val durationMs: Long) {
    constructor(message: String) : this(0, message, 1000L)
}
