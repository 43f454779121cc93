/*
 * What each map SDK's view provides to the React Native map component. createViewInstance builds
 * the native ViewGroup, bindMapListeners hooks up the SDK's events, and setInitialProps and the
 * setters apply props. addView and removeViewAt manage overlay children by index. Extending
 * LifecycleEventListener means every implementation also receives the host's resume, pause and
 * destroy calls.
 */
package mapapi;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * One map SDK's native map view as the React Native map component drives it: created, given its
 * props and overlay children, and told of the host's lifecycle.
 */
public interface MapViewInterface extends LifecycleEventListener {
    ViewGroup createViewInstance(ThemedReactContext context);

    void bindMapListeners();

    void setInitialProps(ReadableMap initialProps);

    /**
     * The index is the child's position as the caller gives it. removeViewAt refers to the same
     * positions.
     */
    void addView(View child, int index);

    void removeViewAt(int index);

    void moveCamera(ReadableMap center);

    void fitBounds(ReadableArray points);

    void zoomTo(float zoomLevel);

    void setMapType(int mapType);

    /**
     * Integer rather than int, so a null style can be passed.
     */
    void setMapStyle(Integer mapStyle);

    void setCustomMapStyle2(String customMapStyle);

    void setMyLocationEnabled2(boolean enabled);

    void setZoomControlsEnabled2(boolean enabled);

    void setTiltGesturesEnabled2(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setTrafficEnabled(boolean enabled);

    void setIndoorEnabled(boolean enabled);

    void setLogoPosition(int position);

    void setMaxZoomLevel2(float maxZoomLevel);

    void setMinZoomLevel2(float minZoomLevel);
}
