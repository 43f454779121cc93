package pair

/**
 * Two values a picker hands back together.
 */
data class StringPair<A, B>(val first: A, val second: B)
