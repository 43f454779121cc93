package com.galrenex.business.home.page.viewmodel;

import com.galrenex.sdk.mvvm.QuecBaseViewModel;

/** View model of the home device page; the page's data comes from its child fragments. */
public class HomePageViewModel extends QuecBaseViewModel {
}
