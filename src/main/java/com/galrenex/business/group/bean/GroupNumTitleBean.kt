package com.galrenex.business.group.bean

/** Section header of the group edit list: the count, and whether it heads the addable section. */
class GroupNumTitleBean(val count: String, val addable: Boolean)
