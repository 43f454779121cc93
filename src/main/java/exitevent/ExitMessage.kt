package exitevent

/**
 * Asks open editors to close.
 */
class ExitMessage
