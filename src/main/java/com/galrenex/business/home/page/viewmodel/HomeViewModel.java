package com.galrenex.business.home.page.viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.family.FamilyService;

import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel;
import com.galrenex.business.home.page.R;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import storage.KeyValueStore;

/**
 * The home tab: the family-mode setting (family home or plain device home) and the
 * location guide shown in family mode while the system location or the app's permission is off.
 */
public class HomeViewModel extends QuecBaseViewModel {
    public final MutableLiveData<QuecFamilyModeConfigModel> familyModeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> locationDialogLiveData = new MutableLiveData<>();
    public String locationTitle = "";
    public String locationMessage = "";
    public boolean systemLocationEnabled;
    public boolean appLocationEnabled;

    private Context context;
    private final Map<Integer, Object> errorEvents = new HashMap<>();

    public void initData(Context context) {
        this.context = context.getApplicationContext();
        locationTitle = context.getString(R.string.quec_home_location_title);
        locationMessage = context.getString(R.string.quec_home_location_message);
        refreshLocationPermission(context);
        // The mode stored on this phone: the device list asks the cloud and posts
        // FamilyModeChangeEvent when it differs, on which the home reloads.
        QuecFamilyModeConfigModel stored = new QuecFamilyModeConfigModel();
        stored.setEnabledFamilyMode(KeyValueStore.getInstance().get("familyModeEnabled", false));
        familyModeLiveData.setValue(stored);
    }

    /** Asks the cloud for the family-mode setting again. */
    public void reload() {
        FamilyService.INSTANCE.getFamilyModeConfig(result -> {
            if (result.isSuccess()) {
                familyModeLiveData.setValue(result.getData());
            } else {
                Object event = errorEvents.get(result.getCode());
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
                handleError(result);
            }
        });
    }

    public void refresh() {
        refreshLocationStatus();
    }

    public void loadData() {
        refreshLocationStatus();
    }

    /** Shows the location guide in family mode while location is off and the user has not refused it. */
    public void refreshLocationStatus() {
        if (context == null) {
            return;
        }
        QuecFamilyModeConfigModel mode = familyModeLiveData.getValue();
        boolean familyMode = mode != null && mode.getEnabledFamilyMode();
        boolean refused = KeyValueStore.getInstance().get("is_refuse_permission", false);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean systemOn = manager != null && manager.isLocationEnabled();
        refreshLocationPermission(context);
        boolean show = familyMode && !refused && (!systemOn || !appLocationEnabled);
        if (show || Boolean.TRUE.equals(locationDialogLiveData.getValue())) {
            locationDialogLiveData.setValue(show);
        }
    }

    public void refreshLocationPermission(Context context) {
        appLocationEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Posts [event] when a cloud answer carries [code]. */
    public void sendEvent(int code, Object event) {
        errorEvents.put(code, event);
    }

    public void removeEvent(int code) {
        errorEvents.remove(code);
    }
}
