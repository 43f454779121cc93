package enums.entries

/** Read-only list of the constants of one enum class, in ordinal order. */
interface EnumConstantList<E : Enum<E>> : List<E>
