/*
 * Holds a cached nullable Int, read with zero when unset.
 */
package com.galrenex.business.personal.center.custom_view

object NullableIntHolder {
    private var cachedValue: Int? = null

    @JvmStatic
    fun valueOrZero(): Int = cachedValue ?: 0
}
