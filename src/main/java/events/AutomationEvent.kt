package events

/**
 * Tells an open automation editor that the session or family no longer allows editing.
 */
class AutomationEvent
