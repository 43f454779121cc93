package maplistener;

import com.galrenex.sdk.map.quecmodel.LatLngModel;
import com.galrenex.sdk.map.quecmodel.MapPoiModel;

/** Taps on the map: on a point, or on a place the map labels. */
public interface MapClickListener {
    void onMapClick(LatLngModel latLng);

    void onMapPoiClick(MapPoiModel poi);
}
