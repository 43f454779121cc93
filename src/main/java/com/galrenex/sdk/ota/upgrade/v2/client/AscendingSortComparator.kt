/*
 * Orders ComVer entries by their sort value, smallest first; any element that is not a ComVer
 * throws ClassCastException.
 */
package com.galrenex.sdk.ota.upgrade.v2.client

import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo

import java.util.Comparator

class AscendingSortComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues(
            (o1 as QuecOtaInfo.ComVer).sort,
            (o2 as QuecOtaInfo.ComVer).sort
        )
    }
}
