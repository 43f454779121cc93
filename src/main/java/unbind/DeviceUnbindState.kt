package unbind

/**
 * Whether a device unbind is under way; the main screen leaves the panel alone meanwhile.
 */
object DeviceUnbindState {
    @Volatile
    var isPending: Boolean = false
}
