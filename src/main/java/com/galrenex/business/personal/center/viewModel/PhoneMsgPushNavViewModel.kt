package com.galrenex.business.personal.center.viewModel

import com.galrenex.sdk.mvvm.QuecBaseViewModel

/** The phone/SMS push entries read only the OEM config; nothing to hold. */
class PhoneMsgPushNavViewModel : QuecBaseViewModel()
