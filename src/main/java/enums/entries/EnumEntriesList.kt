@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package enums.entries

import java.io.Serializable

/** Read-only list over the constants of an enum; lookups go by ordinal. */
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(),
    EnumConstantList<T>,
    Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // The element matches only if it is the exact constant at its ordinal. The identity check
        // rejects a constant of another enum that has the same ordinal.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Enum constants are unique, so the first and last index always match.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun contains(element: T): Boolean =
        entries.getOrNull(element.ordinal) === element

    // Serialized through the enum class only
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
