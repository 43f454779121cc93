package AutoLogModel

/**
 * One action of an automation run: the device or scene, what it was set to, and whether it
 * worked (result 0).
 */
data class AutoLogItem(val name: String? = null, val action: String? = null, val result: Int = 0)
