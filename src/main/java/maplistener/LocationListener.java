package maplistener;

import com.galrenex.sdk.map.quecmodel.QuecLocationDataModel;

/** A location fix of the map view. */
public interface LocationListener {
    void onLocationResult(QuecLocationDataModel location);
}
