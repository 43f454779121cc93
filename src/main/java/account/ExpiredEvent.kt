package account

/**
 * The session ended (code 100008): the user must sign in again.
 */
class ExpiredEvent(val code: Int)
