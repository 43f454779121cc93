package com.galrenex.business.group.api

/** Posted when a group device's name has changed. */
class GroupNameChaneEvent(@JvmField val name: String?)
