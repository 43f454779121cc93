package com.galrenex.business.panel.viewmodel;

import com.galrenex.sdk.mvvm.QuecBaseViewModel;

/**
 * View model of the panel screen; the panel's own loading lives in the fragment's
 * DevicePanelViewModel.
 */
public class RNActivityViewModel extends QuecBaseViewModel {
}
