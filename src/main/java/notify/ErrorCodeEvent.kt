package notify

/**
 * A session error code from the automation editor.
 */
class ErrorCodeEvent(val code: Int)
