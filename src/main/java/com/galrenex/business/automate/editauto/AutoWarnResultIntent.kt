/*
 * Data class carrying a Boolean flag and an Int code as an EditAutoIntent.
 */
package com.galrenex.business.automate.editauto

data class AutoWarnResultIntent(
    val confirmOrCancel: Boolean,
    val warnCode: Int
) : EditAutoIntent()
