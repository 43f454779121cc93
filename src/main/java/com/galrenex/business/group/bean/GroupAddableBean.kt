package com.galrenex.business.group.bean

import com.galrenex.sdk.group.bean.QuecGroupDeviceBean

/** A device row of the group edit list: in the group (canAdd false) or addable (canAdd true). */
class GroupAddableBean(val checkBean: QuecGroupDeviceBean, var canAdd: Boolean)
