/*
 * Adds or subtracts a step on decimal strings. Both must parse as BigDecimal, and the result is
 * written without an exponent; for example, 1.5 minus 0.5 gives "1.0".
 */
package com.galrenex.business.automate.utils

import java.math.BigDecimal

/** Decimal steps without binary rounding: 0.1 + 0.2 gives "0.3". */
object NumberStepUtils {
    @JvmStatic
    fun addStep(value: String, step: String): String = BigDecimal(value).add(BigDecimal(step)).toPlainString()

    @JvmStatic
    fun subtractStep(value: String, step: String): String = BigDecimal(value).subtract(BigDecimal(step)).toPlainString()
}
