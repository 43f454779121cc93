/*
 * Holds the selectable countries as LiveData; the value stays null until some caller posts a list.
 */
package com.galrenex.business.login.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.galrenex.business.login.model.Country;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import java.util.List;

public class SelectCountryViewModel extends QuecBaseViewModel {
    public MutableLiveData<List<Country>> countries = new MutableLiveData<>();
}
