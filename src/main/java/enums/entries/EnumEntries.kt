/*
 * Wraps an enum's constant array in a read-only, ordinal-indexed list.
 */
@file:JvmName("EnumEntries")

package enums.entries

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumConstantList<E> =
    EnumEntriesList(entries)
