package model

/**
 * One automation in the list: its name and whether it is switched on.
 */
data class AutoItem(
    val automationId: Long = 0L,
    val name: String? = null,
    val status: Boolean = true
)
