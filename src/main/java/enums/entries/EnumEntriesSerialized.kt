package enums.entries

import java.io.Serializable

/** Serialized form of [EnumEntriesList]; the entries are rebuilt from the enum class. */
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val c: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * Rebuilt from the enum class, so deserialized entries are that class's current constants.
     */
    private fun readResolve(): Any = enumEntries(c.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
