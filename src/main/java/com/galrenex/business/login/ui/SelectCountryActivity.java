/*
 * Shows the country list from the shared country holder and returns the tapped entry to the
 * caller. The list passes through SelectCountryViewModel's LiveData: the observer is attached
 * first and the value is set after, so the observer draws the list. A tap finishes the screen with
 * RESULT_OK and the Country under the extra country.
 */
package com.galrenex.business.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.galrenex.business.login.R;
import com.galrenex.business.login.model.Country;
import com.galrenex.business.login.viewModel.SelectCountryViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity;

import java.util.List;

import loginutils.BluetoothTipPopup;

/** Lists the countries; the one tapped is the result (extra "country"). */
public class SelectCountryActivity extends QuecBaseCommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quec_login_activity_select_country);
        SelectCountryViewModel viewModel = new ViewModelProvider(this).get(SelectCountryViewModel.class);
        ListView list = findViewById(R.id.select_country_list);
        // Registered before setValue so that the first value reaches show.
        viewModel.countries.observe(this, countries -> show(list, countries));
        viewModel.countries.setValue(BluetoothTipPopup.CountryHolder.list(this));
    }

    private void show(ListView list, List<Country> countries) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        // The listener captures this same list, so position indexes exactly the entries the
        // adapter displays.
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("country", countries.get(position)));
            finish();
        });
    }
}
