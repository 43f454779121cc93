/*
 * Bridges a React Native marker onto an AMap marker. Every setter stores its value in a field and,
 * once a map marker exists, also pushes it straight to that marker, while addMarkerToMap builds
 * the marker from all the stored fields at once. An icon comes from a drawable name, from the
 * default drawable, or from an asynchronous Fresco fetch for http, https, file and asset URIs.
 * During a fetch iconLoading stays true, and attachToMap starts a 200 ms polling loop that applies
 * the icon once the flag clears. When the marker is active, refreshInfoWindow puts either the
 * supplied custom view or a generated title TextView into the info-window parent and shows it.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.R;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.AmapInfoWindow;

import map.coords.CoordinateConverter2;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import mapoverlay.MapAware;

public class AmapMarker extends QMarker implements MapAware<AMap> {

    /**
     * Null until attachToMap creates the marker and again after remove(). Every setter checks it,
     * so properties set before attaching are applied later from the fields.
     */
    private Marker marker = null;
    private boolean active = false;
    private float alpha = 1.0f;
    private BitmapDescriptor icon = null;
    private LatLng position = null;
    private ViewGroup infoWindowParent = null;
    private AmapInfoWindow infoWindowView = null;
    private float infoWindowYOffset = 0;
    /**
     * Defaults for the generated title callout. TextView takes the minimum height and width in
     * pixels and the text size in sp.
     */
    private int infoWindowMinHeight = 100;
    private int infoWindowMinWidth = 200;
    private int infoWindowTextSize = 16;
    private float anchorX = 0;
    private int scale = 0;
    private float scaleFactor = 1.0f;
    private float anchorY = 0;
    private boolean perspective;
    private float rotate;

    private boolean markerClickable = true;

    private boolean draggable;
    private boolean flat;
    private String title;
    private int zIndex;
    /**
     * The controller on this holder carries imageListener, which turns a finished remote load into
     * the marker icon.
     */
    private DraweeHolder<?> iconHolder;
    /**
     * A separate decoded-image fetch for the same request. Its result is read when the controller
     * reports the final image, and it is closed before each new fetch and after each outcome.
     */
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;

    // 远程图标是否正在加载
    private volatile boolean iconLoading = false;
    /**
     * Bound to the looper of the constructing thread, so the icon polling runs on that thread.
     */
    private final Handler handler;
    /**
     * Kept so that remove() can cancel the polling loop.
     */
    private Runnable pendingUpdate;

    /**
     * Stored apart from active and only read back through getPropActive; it has no effect on the
     * info window.
     */
    private boolean propActive = false;

    public AmapMarker(Context reactContext) {
        super(reactContext);
        initIconHolder();
        handler = new Handler();
    }

    public void setInfoWindowView(AmapInfoWindow view) {
        this.infoWindowView = view;
        refreshInfoWindow();
    }

    public void setInfoWindowParentView(ViewGroup infoWindowView) {
        this.infoWindowParent = infoWindowView;
        refreshInfoWindow();
    }

    @Override
    public void setInfoWindowYOffset(float offset) {
        this.infoWindowYOffset = offset;
        if (marker != null) {
            MarkerOptions options = marker.getOptions();
            // Keeps the current X offset and replaces only the Y offset. The cast truncates, so
            // 12.7 becomes 12.
            options.setInfoWindowOffset(options.getInfoWindowOffsetX(), (int)offset);
            marker.setMarkerOptions(options);
        }
    }

    public void setInfoWindowMinHeight(int height) {
        infoWindowMinHeight = height;
        refreshInfoWindow();
    }

    public void setInfoWindowMinWidth(int width) {
        infoWindowMinWidth = width;
        refreshInfoWindow();
    }

    public void setInfoWindowTextSize(int size) {
        infoWindowTextSize = size;
        refreshInfoWindow();
    }

    /**
     * Does nothing without a live, active marker. A custom view is moved only when it already sits
     * under a parent other than infoWindowParent. Otherwise, for a non-empty title, the parent is
     * cleared and gets a fresh TextView on every call. In both cases showInfoWindow redisplays the
     * result.
     */
    private void refreshInfoWindow() {
        if (marker != null && active) {
            if (this.infoWindowView != null) {
                ViewGroup parent = (ViewGroup)this.infoWindowView.getParent();
                if (this.infoWindowParent != null && parent != null && !parent.equals(this.infoWindowParent)) {
                    // The view is detached first because a view that still has a parent cannot be
                    // added to another one.
                    parent.removeView(this.infoWindowView);
                    this.infoWindowParent.addView(this.infoWindowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    marker.showInfoWindow();
                }
            } else if (getTitle() != null && getTitle().length() > 0) {
                if (this.infoWindowParent != null) {
                    this.infoWindowParent.removeAllViews();
                    View titleView = createTextInfoView();
                    this.infoWindowParent.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Builds the default callout from the title, using the stored minimum size and text size on
     * the callout background.
     */
    private View createTextInfoView() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.callout);
        textView.setMinHeight(getInfoWindowMinHeight());
        textView.setMinWidth(getInfoWindowMinWidth());
        textView.setTextSize(getInfoWindowTextSize());
        textView.setText(getTitle());
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }
    /**
     * Falls back to the bundled marker drawable while no icon is set, after setIcon(null), and
     * while a remote icon is still loading.
     */
    public BitmapDescriptor getIcon() {
        if (this.icon != null) {
            return this.icon;
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.marker);
    }

    private BitmapDescriptor iconFromName(String name) {
        int drawableId = getDrawableId(name);
        return BitmapDescriptorFactory.fromResource(drawableId);
    }

    private void initIconHolder() {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFadeDuration(0)
                .build();
        iconHolder = DraweeHolder.create(hierarchy, getContext());
        iconHolder.onAttach();
    }

    /**
     * Reads the bitmap from imageDataSource rather than from the controller's ImageInfo.
     */
    private final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            CloseableReference<CloseableImage> ref = null;
            try {
                ref = imageDataSource.getResult();
                if (ref != null) {
                    CloseableImage image = ref.get();
                    if (image instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        Bitmap sourceBitmap = closeableStaticBitmap.getUnderlyingBitmap();
                        if (sourceBitmap != null) {
                            // Copies the bitmap so that the descriptor does not depend on the
                            // pooled bitmap whose reference is closed in the finally block.
                            Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            if (marker != null) {
                                marker.setIcon(getIcon());
                            }

                        }
                    }
                }
            } finally {
                // Runs on both the success and the no-bitmap paths. Clearing iconLoading here is
                // what ends the polling in applyIconUpdate.
                imageDataSource.close();
                if (ref != null) {
                    CloseableReference.closeSafely(ref);
                }
                iconLoading = false;
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (imageDataSource != null) {
                imageDataSource.close();
            }
            iconLoading = false;
        }
    };

    private int getDrawableId(String name) {
        // Looks the name up as a drawable of the app package. Android returns 0 when no such
        // resource exists.
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        refreshInfoWindow();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setMarkerClickable(boolean clickable) {
        this.markerClickable = clickable;
        if (marker != null) {
            marker.setClickable(markerClickable);
        }
    }

    public boolean getMarkerClickable() {
        return this.markerClickable;
    }

    @Override
    public void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        if (marker != null) {
            marker.setAnchor(x, y);
        }
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    /**
     * These getters box primitive fields, so the values handed to MarkerOptions are never null.
     */
    public Boolean getDraggable() {
        return draggable;
    }

    public Boolean getFlat() {
        return flat;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
        if (marker !=null) {
            marker.setPerspective(perspective);
        }
    }

    public Boolean getPerspective() {
        return perspective;
    }

    public Float getRotate() {
        return rotate;
    }

    @Override
    public void setPosition(double lat, double lng) {
        // Converts from the configured coordinate system into AMap coordinates before storing, so
        // getPosition always returns converted values.
        CoordinateConverter2 converter = new CoordinateConverter2(lat, lng, MapConfig.getCoordinateType());
        this.position = converter.getAmapLatLng();
        if (marker != null) {
            marker.setPosition(this.position);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Null before the marker is attached and after it is removed.
     */
    public Object getOverlayView() {
        return this.marker;
    }

    /**
     * Builds the marker from all cached fields. The info-window X offset always starts at 0 here,
     * and the stored active flag decides whether the window is shown right away.
     */
    public void addMarkerToMap(AMap map) {
        MarkerOptions options = new MarkerOptions()
                .alpha(getAlpha())
                .setFlat(getFlat())
                .perspective(getPerspective())
                .rotateAngle(getRotate())
                .draggable(getDraggable())
                .position(getPosition())
                .zIndex(getZIndex())
                .icon(getIcon())
                .anchor(getAnchorX(), getAnchorY())
                .title(getTitle())
                .setInfoWindowOffset(0, (int)getInfoWindowYOffset());

        this.marker = map.addMarker(options);
        this.marker.setClickable(getMarkerClickable());
        if (active) {
            this.marker.showInfoWindow();
        } else {
            this.marker.hideInfoWindow();
        }
    }

    @Override
    public void attachToMap(AMap map) {
        // A second attach while a marker already exists does not create a duplicate.
        if (this.marker == null) {
            addMarkerToMap(map);
        }
        // When the icon is still loading, a poll is scheduled so that the finished icon and the
        // info window get applied after the load ends.
        if (iconLoading) {
            pendingUpdate = () -> {
                applyIconUpdate();
            };
            handler.postDelayed(pendingUpdate, 200);
        }
    }

    /**
     * Reposts itself every 200 ms while iconLoading is true. For example, a load that ends at 450
     * ms is picked up by the check at about 600 ms, which sets the icon and refreshes the info
     * window.
     */
    private void applyIconUpdate() {
        if (!iconLoading) {
            if (marker != null) {
                marker.setIcon(getIcon());
            }
            refreshInfoWindow();
        } else {
            handler.postDelayed(pendingUpdate, 200);
        }
    }

    /**
     * Hides the info window before removing the marker and drops the custom view reference. The
     * active flag is kept, so a later attach shows the window again.
     */
    @Override
    public void remove() {
        if (marker !=null) {
            if (active) {
                marker.hideInfoWindow();
            }
            marker.remove();
            marker = null;
            if (infoWindowView != null) {
                infoWindowView = null;
            }
        }
        // Stops a pending poll so that it cannot run against a removed marker.
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
            pendingUpdate = null;
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (marker != null) {
            if (active) {
                marker.showInfoWindow();
            } else {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @Override
    public void setIcon(String name) {
        if (name==null) {
            this.icon = null;
        } else if (name.startsWith("http://") || name.startsWith("https://") || name.startsWith("file://") || name.startsWith("asset://")) {
            // Set before the fetch so that an attachToMap during the load starts polling.
            iconLoading = true;
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(name))
                    .build();
            // Closes the previous fetch so that its result is not read for the new request.
            if (imageDataSource != null) {
                imageDataSource.close();
            }
            imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(imageListener)
                    .setOldController(iconHolder.getController())
                    .build();
            iconHolder.setController(controller);
        } else {
            this.icon = this.iconFromName(name);
        }
        // Applies the current icon right away. During a remote load this is the old or the default
        // icon until the listener replaces it.
        if (marker != null) {
            marker.setIcon(this.getIcon());
        }
    }

    @Override
    public void setPropActive(boolean active) {
        this.propActive = active;
    }

    public boolean getActive() {
        return active;
    }

    @Override
    public void setRotate(float rotate) {
        this.rotate = rotate;
        if (marker != null) {
            marker.setRotateAngle(rotate);
        }
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    public boolean getPropActive() {
        return propActive;
    }

    public float getInfoWindowYOffset() {
        return this.infoWindowYOffset;
    }

    public int getInfoWindowMinHeight() {
        return this.infoWindowMinHeight;
    }

    public int getInfoWindowMinWidth() {
        return this.infoWindowMinWidth;
    }

    public int getInfoWindowTextSize() {
        return this.infoWindowTextSize;
    }
}
