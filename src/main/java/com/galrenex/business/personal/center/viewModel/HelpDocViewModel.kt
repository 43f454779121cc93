package com.galrenex.business.personal.center.viewModel

import com.galrenex.sdk.mvvm.QuecBaseViewModel

/** The help screen reads only string resources; nothing to hold. */
class HelpDocViewModel : QuecBaseViewModel()
