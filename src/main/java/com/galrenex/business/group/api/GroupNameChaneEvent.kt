package com.galrenex.business.group.api

/** Posted when a group device's name has changed. */
class GroupNameChaneEvent(val name: String?)
