/*
 * Closed set of singleton states (Idle, Loaded, Failed) that a screen posts to its status
 * LiveData.
 */
package com.galrenex.business.group.bean

sealed class GroupStatus {
    object Idle : GroupStatus()
    object Loaded : GroupStatus()
    object Failed : GroupStatus()
}
