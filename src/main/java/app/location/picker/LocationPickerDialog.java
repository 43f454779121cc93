/*
 * A bottom dialog that lets the user pick a place on a map in three ways: by typing a query that
 * fills a suggestion list, by tapping the map or a map POI, or by choosing an item from the list.
 * Each show() inflates the layout and wires the views, and refreshLocation then either starts
 * device location or marks a preset "longitude,latitude" string. Map taps go through reverse
 * geocoding into onReverseGeoCodeResult, and list picks go through getPoiDetail; both update the
 * shared city, address, longitude and latitude fields. Whenever code writes an address into the
 * search box, searchEnabled is cleared for 2000 ms so the text watcher does not start a new
 * suggestion search. Confirm passes the city and a "longitude,latitude" string to the listener.
 */
package app.location.picker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.basic.common.base.QuecBaseApp;
import ui.toast.ToastUtils2;
import com.galrenex.business.automate.R;
import com.galrenex.business.automate.effectTime.dialog.FamilySearchLocationAdapter;
import com.galrenex.oem.config.QuecOemAppConfig;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.map.quecmodel.LatLngModel;
import com.galrenex.sdk.map.quecmodel.MapPoiModel;
import com.galrenex.sdk.map.quecmodel.QuecGeoDataModel;
import com.galrenex.sdk.map.quecmodel.QuecLocationDataModel;
import com.galrenex.sdk.map.view.QuecMapView;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.util.ArrayList;
import java.util.List;

import maplistener.LocationListener;
import maplistener.PoiSearchListener;
import maplistener.PoiDetailCallback;
import maplistener.SuggestionListener;
import maplistener.MapClickListener;
import maplistener.GeoResultListener;
import poimodel.PoiInfo;
import poimodel.PoiSearchResult;
import listener.ViewClickListener;

public class LocationPickerDialog extends Dialog implements  MapClickListener, GeoResultListener, PoiSearchListener, SuggestionListener {
    private Context context;
    private QuecMapView mapView;
    private ImageView ivBack;
    private TextView tvSure;
    private TextView tvGoSetting;
    private EditText editName;
    private ImageView ivCloseContent;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    private OnLocationSelectedListener onLocationSelectedListener;
    /**
     * Region for suggestion searches until a geocode or POI detail result replaces it; it is also
     * the first argument handed to the listener on confirm.
     */
    String city = "中国";
    /**
     * Gates the suggestion search in afterTextChanged; it is set false before each programmatic
     * text change and set back to true by a runnable posted 2000 ms later.
     */
    boolean searchEnabled = true;
    Handler handler;
    /**
     * Mirrors the ACCESS_FINE_LOCATION check in refreshLocation; it drives the permission banner
     * and the confirm guard.
     */
    private boolean isOpenLocation = false;
    /**
     * Preset from setInitialPosition, parsed as "longitude,latitude": "120.1,30.2" gives longitude
     * 120.1 and latitude 30.2.
     */
    private String longitude2lat;
    private String address;
    private ConstraintLayout rlPermission;
    private View bgNoPrivacy;

    /**
     * Both constructors store context, and the code below reads that field. It is also cast
     * to QuecBaseVMActivity, so the context passed in must be one.
     */
    public LocationPickerDialog(@NonNull Context context) {
        this(context, R.style.quec_scene_BottomDialog);
        this.context = context;
    }

    public LocationPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Releases the map view before the window closes; the back button and confirm both end up
        // here.
        mapView.onDestroy();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so posted runnables touch views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // requestFeature has to come before content is set; setContentView runs in show() after
        // super.show() has triggered onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        // The content is set after super.show(), so every show re-inflates the layout and re-runs
        // initViews, which also calls refreshLocation.
        setContentView(R.layout.quec_auto_select_location_dialog);
        setCanceledOnTouchOutside(false);
        setFullWidth();
        initViews();
        initData();
        setClickListeners();


    }

    private void onBackClick(View view) {
        dismiss();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvSure = findViewById(R.id.tv_sure);
        recyclerView = findViewById(R.id.recyclerview);
        editName = findViewById(R.id.editName);
        mapView = findViewById(R.id.quecMapView);
        ivCloseContent = findViewById(R.id.ivCloseContent);
        tvGoSetting = findViewById(R.id.tvGoSetting);
        rlPermission = findViewById(R.id.rlPermission);
        bgNoPrivacy = findViewById(R.id.bgNoPrivacy);
        TextView tv_location = findViewById(R.id.tv_location);
        TextView tvDescription = findViewById(R.id.tvDescription);
        // The no-permission banner background and the two labels follow the app's dark-mode
        // setting.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())){
            bgNoPrivacy.setBackgroundColor(Color.parseColor("#06131E"));
            tv_location.setTextColor(getContext().getResources().getColor(com.galrenex.basic.ui.R.color.white));
            tvDescription.setTextColor(getContext().getResources().getColor(com.galrenex.basic.ui.R.color.white));
        }else {
            bgNoPrivacy.setBackgroundColor(Color.parseColor("#E0F2FF"));
            tv_location.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0));
            tvDescription.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts empty; onPoiSearchResult later replaces its backing list in place.
        adapter = new FamilySearchLocationAdapter(context, new ArrayList<PoiInfo>());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onPoiItemClick(adapter,view,position);
        });
        recyclerView.setAdapter(adapter);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This local name hides the field, so the typed text is the query and
                // LocationPickerDialog.this.city is the search region.
                String city = editable.toString().trim();
                // Empty or whitespace-only text hides the clear button and the list without
                // searching; otherwise a search runs only while searchEnabled is true.
                if (!TextUtils.isEmpty(city) && city.length() > 0) {
                    ivCloseContent.setVisibility(View.VISIBLE);
                    if (searchEnabled) {
                        mapView.searchSuggestion(LocationPickerDialog.this.city, city);
                    }
                } else {
                    ivCloseContent.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        ivCloseContent.setOnClickListener(view -> {
            onClearClick(view);
        });

        mapView.setQuecGeoResultListener(this);
        // Only clears the loading indicator that refreshLocation turned on; the location data
        // itself is not read here.
        mapView.setQuecLocationListener(new LocationListener() {
            @Override
            public void onLocationResult(QuecLocationDataModel quecLocationDataModel) {
                ((QuecBaseVMActivity) context).setLoading(false);
            }
        });


        //开启定位权限设置

        tvGoSetting.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens this app's system details page so the user can grant location permission;
                // NEW_TASK lets the intent start from a non-activity context.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        // Suggestion results, map taps and map POI taps all come back to this dialog's own
        // callbacks.
        mapView.setQuecSuggestionSearchListener(this);
        mapView.setOnMapClickListener(this);
        mapView.setOnMapPoiClickListener(this);
        // Called last because it reads mapView and rlPermission, which are assigned above.
        refreshLocation();
    }

    private void setFullWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Matching the display width makes the bottom dialog span the screen.
        lp.width = wm.getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);
    }

    private void onClearClick(View view) {
        // Clearing the text fires afterTextChanged with empty text, which hides the clear button
        // and the list.
        editName.setText("");
    }

    private void onConfirmClick(View view) {
        // Blocks confirm only when permission is missing and longitude is still 0. A preset
        // position gives a nonzero longitude, so confirm works without permission.
        if (!isOpenLocation && longitude == 0) {
            ToastUtils2.showToast(R.string.quec_family_open_location);
            return;
        }
        String address = editName.getText().toString();
        // With an empty search box nothing happens and the dialog stays open.
        if (!TextUtils.isEmpty(address)) {
            dismiss();
            if (onLocationSelectedListener != null) {
                // Longitude comes first: longitude 120.1 and latitude 30.2 give "120.1,30.2", the
                // same order refreshLocation parses from the preset.
                String queryPySearchFamiyrLocationResult = longitude+","+latitude;
                onLocationSelectedListener.onLocationSelected(city, queryPySearchFamiyrLocationResult);
            }
        }
    }

    private void initPlaceholder() {
        // If the app config has no map support, the banner, search card and divider lines are
        // hidden; confirm is made INVISIBLE, so it keeps its layout space.
        if (!QuecOemAppConfig.business.isSupportMap()) {
            rlPermission.setVisibility(View.GONE);
            findViewById(R.id.card_search).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            findViewById(R.id.view_line2).setVisibility(View.GONE);
            tvSure.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the banner follows the permission state.
            if (!isOpenLocation) {
                rlPermission.setVisibility(View.VISIBLE);
            } else {
                rlPermission.setVisibility(View.GONE);
            }
            findViewById(R.id.card_search).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line2).setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
        }

    }

    private void setClickListeners() {
        ivBack.setOnClickListener(this::onBackClick);
        tvSure.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onPoiSearchResult(PoiSearchResult poiSearchResult) {
        List<PoiInfo> poiList = poiSearchResult.getPoiList();
        // Results show only while the box still has text, so a late result that arrives after
        // clearing leaves the list hidden.
        if (poiList != null && poiList.size() > 0) {
            if (editName.getText().toString().length() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                List data = adapter.getData();
                data.clear();
                data.addAll(poiList);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {//未搜索到数据
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchFail(String errorMessage, String errorTag) {
        // 搜索返回错误
        Log.i("onFail", errorMessage);
        Log.i("onFail", errorTag);
    }

    @Override
    public void onMapPoiClick(MapPoiModel mapPoiModel) {
        recyclerView.setVisibility(View.GONE);
        // The address for the tapped POI arrives later in onReverseGeoCodeResult.
        mapView.reverseGeoCode(mapPoiModel.getLatLng());
    }

    @Override
    public void onMapClick(LatLngModel latLngModel) {
        recyclerView.setVisibility(View.GONE);
        mapView.reverseGeoCode(latLngModel);
    }

    @Override
    public void onReverseGeoCodeResult(QuecGeoDataModel quecGeoDataModel) {
        if (quecGeoDataModel != null) {
            address = quecGeoDataModel.getAddress();
            city = quecGeoDataModel.getCity();
            // Fallback: the city is the first comma-separated part of the address, so "A, B, C"
            // gives "A".
            if (TextUtils.isEmpty(city)) {
                if (!TextUtils.isEmpty(address)){
                    city = address.split(",")[0];
                }
            }

            // Cleared before the posted setText so the watcher ignores the filled-in address; the
            // runnable posted with a 2000 ms delay enables searching again.
            searchEnabled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the address field when the runnable runs, not when it was posted.
                    if (!TextUtils.isEmpty(address)) {
                        editName.setText(address);
                        editName.setVisibility(View.VISIBLE);
                    }
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEnabled = true;
                }
            }, 2000);

            // These coordinates are what onConfirmClick sends.
            longitude = quecGeoDataModel.getLongitude();
            latitude = quecGeoDataModel.getLatitude();
            Log.i("map", "onReverseGeoCodeResult,(longitude,latitude)=(" + longitude+ "," + latitude + ")");         }
    }

    /**
     * Set by the preset, a geocode result or a POI detail result; it stays 0 until one of them
     * arrives.
     */
    private double latitude;

    /**
     * 刷新位置
     */
    public void refreshLocation() {
        // Resumes the map on every refresh, including the one at the end of initViews.
        mapView.onResume();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            isOpenLocation = false;
            rlPermission.setVisibility(View.VISIBLE);
        } else {
            isOpenLocation = true;
            rlPermission.setVisibility(View.GONE);
        }
        // With no preset, location starts only when permission is granted, and loading stays on
        // until onLocationResult clears it; without permission the coordinates stay 0.
        if (TextUtils.isEmpty(longitude2lat)) {
            if (isOpenLocation) {
                ((QuecBaseVMActivity) context).setLoading(true);//获取经纬度之前显示
                mapView.startLocation();
            }
        } else {
            // The preset branch suppresses searching for 2000 ms, the same way a geocode result
            // does.
            searchEnabled = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEnabled = true;
                }
            }, 2000);
            // split[0] is the longitude and split[1] the latitude, while LatLngModel takes
            // latitude first. A string without a comma, or with parts that are not numbers, makes
            // this throw.
            String[] split = longitude2lat.split(",");
            LatLngModel latLngModel = new LatLngModel(Double.parseDouble(split[1]), Double.parseDouble(split[0]));//1在前，0在后
            latitude = Double.parseDouble(split[1]);
            longitude = Double.parseDouble(split[0]);
            mapView.markLocation(latLngModel);//标点
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GeoSearch.ReverseGeocoder.getInstance().updateLocation(latitude, longitude);
                }
            });
        }
        // Runs last so that, when the map is unsupported, it overrides the banner visibility set
        // above.
        initPlaceholder();
    }

    private void onPoiItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // The position indexes the adapter's current data list.
        PoiInfo poiInfo = (PoiInfo) adapter1.getData().get(position);
        recyclerView.setVisibility(View.GONE);
        // Cleared before setText so that picking an item does not start a search for the picked
        // address.
        searchEnabled = false;
        editName.setText(poiInfo.getAddress());
        address = poiInfo.getAddress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEnabled = true;
            }
        }, 2000);
        // The detail callback supplies the city and coordinates; until it returns, longitude and
        // latitude keep their previous values.
        mapView.getPoiDetail(poiInfo, new PoiDetailCallback() {
            @Override
            public void onResult(PoiInfo poiInfo) {
                Log.i("map", "getPoiDetail-onResult");
                city = poiInfo.getCity();
                address = poiInfo.getAddress();
                LatLngModel latLngModel = new LatLngModel(poiInfo.getLatitude(), poiInfo.getLongitude());
                mapView.markLocation(latLngModel);//标点
                longitude = poiInfo.getLongitude();
                latitude = poiInfo.getLatitude();

                GeoSearch.ReverseGeocoder.getInstance().updateLocation(latitude, longitude);

                Log.i("map", "getPoiDetail-onResult,(longitude,latitude)=(" + longitude + "," + latitude + ")");

            }

            @Override
            public void onFail(String ruleNo, String elementId) {
                //失败
                Log.i("errorMsg", elementId);
                // On failure the box is cleared on the main thread, which also hides the list
                // through the watcher.
                handler.post(() -> editName.setText(""));
            }
        });
    }

    /**
     * Stays 0 until a location is set; onConfirmClick treats 0 as no location chosen.
     */
    private double longitude;

    /**
     * Must be called before show(), because refreshLocation reads this value from initViews.
     */
    public void setInitialPosition(String initialPosition) {
        longitude2lat = initialPosition;
    }

    /**
     * Returns this so it can be chained.
     */
    public LocationPickerDialog setSelectionListener(OnLocationSelectedListener listener) {
        this.onLocationSelectedListener = listener;
        return this;
    }

    private void initData() {
    }

    public interface OnLocationSelectedListener {
        /**
         * location receives the city, and address receives the "longitude,latitude" string.
         */
        void onLocationSelected(String location, String address);
    }
}
