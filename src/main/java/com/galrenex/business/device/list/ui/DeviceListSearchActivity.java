/*
 * Hosts a device list fragment in search mode and passes the typed keyword to it through the
 * shared view model's searchKey. initData builds the fragment's argument bundle and commits it
 * into the frame at once. The bundle holds the family, a room when family mode is on, and the
 * search flags. After that, the search action, the clear button and an emptied text field each
 * post a keyword to searchKey. Typing text that is not empty only shows the clear button and posts
 * nothing.
 */
package com.galrenex.business.device.list.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.databinding.QuecDeviceListActivitySearchBinding;
import com.galrenex.business.device.list.viewmodel.SharedViewModel;
import com.galrenex.business.family.api.model.FamilyModel;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import storage.KeyValueStore;

public class DeviceListSearchActivity extends QuecBaseVMActivity<QuecDeviceListActivitySearchBinding, SharedViewModel> {
    DeviceListFragment deviceListFragment;
    private String searchKeyword;
    private FamilyModel familyInfo;
    private boolean familyModeEnabled = false;

    @NonNull
    @Override
    public QuecDeviceListActivitySearchBinding inflateBinding() {
        return QuecDeviceListActivitySearchBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the Editable, and does not trim it, so the
                // stored keyword can keep surrounding spaces until a search action trims it.
                searchKeyword = binding.searchEdit.getText().toString();
                if (searchKeyword.length() > 0) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearButton.setVisibility(View.GONE);
                    // Emptying the field, by hand or through the clear button, posts the empty
                    // keyword without the user pressing search.
                    viewModel.searchKey.post(searchKeyword);
                }
            }
        });
        binding.searchEdit.setOnEditorActionListener(this::onSearchAction);
        binding.clearButton.setOnClickListener(this::onClearClick);
    }

    @NonNull
    @Override
    protected Class<SharedViewModel> getViewModelClass() {
        return SharedViewModel.class;
    }

    @Override
    public void initData() {
        familyInfo = (FamilyModel) getIntent().getSerializableExtra("key_family_info");
        deviceListFragment = new DeviceListFragment();
        Bundle bundle = new Bundle();
        // Family mode comes from the key-value store only when the OEM config reports home mode;
        // it defaults to false when nothing is stored.
        if (QuecOemAppConfig.INSTANCE.getBusiness().isHomeMode()) {
            familyModeEnabled = KeyValueStore.getInstance().get("familyModeEnabled", Boolean.FALSE);
        } else {
            familyModeEnabled = false;
        }

        // In family mode the fragment gets a room whose frid is set to the empty string; otherwise
        // no room is put in the bundle.
        if (familyModeEnabled) {
            RoomModel room = new RoomModel();
            room.setFrid("");
            bundle.putSerializable("key_room_info", room);
        }
        // The menu flag is the inverse of family mode, so the menu is open only when family mode
        // is off.
        bundle.putBoolean("open_menu", !familyModeEnabled);
        bundle.putBoolean("is_from_search", true);
        bundle.putSerializable("key_family_info", familyInfo);
        // Carries whatever searchKeyword holds when initData runs, which is null if no text change
        // has happened yet.
        bundle.putString("key_search_data", searchKeyword);
        deviceListFragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, before guideHidden is set. Allowing state
        // loss avoids an exception if the activity state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, deviceListFragment)
                .commitNowAllowingStateLoss();
        viewModel.guideHidden.set(false);
    }

    @Override
    public void observeData() {

    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * For IME_ACTION_SEARCH the trimmed text is posted and false is returned, so default handling
     * continues; for example, "  lamp " posts "lamp". Every other action returns true and is
     * consumed unhandled.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchKeyword = binding.searchEdit.getText().toString().trim();
                viewModel.searchKey.post(searchKeyword);
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * setText("") also fires the text watcher, which hides the clear button and posts the empty
     * keyword too, so observers receive it twice.
     */
    private void onClearClick(View v) {
        searchKeyword = "";
        binding.searchEdit.setText("");
        viewModel.searchKey.post(searchKeyword);
    }
}
