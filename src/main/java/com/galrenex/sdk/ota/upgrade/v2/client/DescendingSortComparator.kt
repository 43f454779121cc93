/*
 * Orders ComVer entries by their sort value, largest first, by swapping the arguments passed to
 * compareValues.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo

import java.util.Comparator

class DescendingSortComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues(
            (o2 as QuecOtaInfo.ComVer).sort,
            (o1 as QuecOtaInfo.ComVer).sort
        )
    }
}
