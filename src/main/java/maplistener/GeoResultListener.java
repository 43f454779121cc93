package maplistener;

import com.galrenex.sdk.map.quecmodel.QuecGeoDataModel;

/** The address of a point (reverse geocoding). */
public interface GeoResultListener {
    void onReverseGeoCodeResult(QuecGeoDataModel result);
}
