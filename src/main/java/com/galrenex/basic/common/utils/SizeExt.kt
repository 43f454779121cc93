package com.galrenex.basic.common.utils

/** This many dp in pixels (see [SizeUtils.dp2px]). */
fun Float.dp2px(): Int = SizeUtils.dp2px(this)
