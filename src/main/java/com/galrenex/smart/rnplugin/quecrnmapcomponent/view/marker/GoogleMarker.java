/*
 * Holds a Google Maps marker's properties in fields so that they can be set before the marker
 * exists; addToMap builds a Marker from them, and afterwards most setters also push their change
 * to the live marker. An icon string is either a drawable resource name or a URL-like source that
 * Fresco fetches asynchronously, with imageListener swapping in the decoded bitmap. When the
 * custom info window view redraws, a delayed task re-shows the info window; remove and
 * setInfoWindowView cancel that pending task.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.R;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.GoogleInfoWindow;

import mapoverlay.MapAware;

/**
 * Implements OnDrawListener so that it can be registered on the info window view's tree observer,
 * where onDraw is called on every draw pass.
 */
public class GoogleMarker extends QMarker implements MapAware<GoogleMap>, ViewTreeObserver.OnDrawListener {
    private boolean active;
    private boolean propActive;
    private float anchorX;
    private float anchorY;
    /**
     * This is null until addToMap runs and is set back to null by remove. Each setter checks it,
     * so before the marker is added a setter only updates its field.
     */
    private Marker marker;
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private String title;
    private float rotate;
    private boolean flat;
    private boolean draggable;
    private float scale = 1.0f;
    private float alpha = 1.0f;
    private GoogleInfoWindow infoWindowView;
    /**
     * Vertical info window anchor as a fraction of the icon's height; the horizontal anchor is
     * always fixed at 0.5.
     */
    private float infoWindowYOffset = 0.5f;

    private int iconHeight = 0;


    private BitmapDescriptor createIconFromResource (String resourceName) {

        return BitmapDescriptorFactory.fromResource(this.getResourceId(resourceName));
    }

    private int getResourceId (String resource) {

        // Looks up a drawable by name in the app's own package. getIdentifier returns 0 when there
        // is no match.
        return getResources().getIdentifier(resource, "drawable", getContext().getPackageName());
    }

    /**
     * The in-flight fetch for a remote icon. It is closed before a new fetch starts, and
     * imageListener closes it when loading finishes or fails.
     */
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;
    /**
     * Never shown on screen. It only drives the Fresco controller that issues the icon request and
     * calls imageListener.
     */
    private DraweeHolder<?> draweeHolder;
    private Handler handler;
    private volatile boolean loading = false;

    private void initDraweeHolder() {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFadeDuration(0)
                .build();
        draweeHolder = DraweeHolder.create(hierarchy, getContext());
        // Attaching right away lets the controller start its request even though the holder is
        // never added to a view.
        draweeHolder.onAttach();
    }

    public GoogleMarker (Context context) {
        super(context);
        this.initDraweeHolder();
        // Created with no looper argument, so it posts to the looper of the thread that constructs
        // the marker.
        this.handler = new Handler();
    }

    public boolean isDraggable () {
        return this.draggable;
    }



    @Override
    public void setAnchor (float x, float y) {

        this.anchorX = x;
        this.anchorY = y;

        if (this.marker != null) {
            this.marker.setAnchor(x, y);
        }
    }

    @Override
    public void setPosition (double latitude, double longitude) {

        this.position = new LatLng(latitude, longitude);

        if (this.marker != null) {
            this.marker.setPosition(this.position);
        }
    }

    /**
     * Every value stored by the setters before this call goes into the options, so properties set
     * before the map was ready still take effect.
     */
    @Override
    public void addToMap(GoogleMap map) {
        MarkerOptions markerOptions = new MarkerOptions()
                .alpha(this.getAlpha())
                .icon(this.getIcon())
                .draggable(this.isDraggable())
                .flat(this.isFlat())
                .position(this.getPosition())
                .rotation(this.getRotate())
                .title(this.getTitle())
                .zIndex(this.getzIndex())
                .anchor(this.getAnchorX(), this.getAnchorY());

        this.marker = map.addMarker(markerOptions);
        // Tags the Marker with this view's id, which ties a Marker returned by the map back to
        // this view.
        this.marker.setTag(getId());
        if (this.isActive()) {
            this.marker.showInfoWindow();
            // The info window anchor is applied here and in setInfoWindowYOffset, but setActive
            // does not apply it.
            this.marker.setInfoWindowAnchor(0.5f, getInfoWindowYOffset());
        } else {
            this.marker.hideInfoWindow();
        }
    }

    @Override
    public float getAlpha () {
        return this.alpha;
    }

    public float getAnchorX () {
        return this.anchorX;
    }

    public float getAnchorY () {
        return this.anchorY;
    }

    /**
     * Falls back to the bundled marker drawable when no icon is stored. During a remote fetch the
     * previous icon, or this default, stays in use until the bitmap arrives.
     */
    public BitmapDescriptor getIcon () {
        if (this.icon != null) {
            return this.icon;
        }

        return BitmapDescriptorFactory.fromResource(R.drawable.marker);
    }

    public int getIconHeight () {
        return this.iconHeight;
    }

    public GoogleInfoWindow getInfoWindowView () {
        return this.infoWindowView;
    }

    public float getInfoWindowYOffset () {
        return this.infoWindowYOffset;
    }

    public Marker getMarker () {
        return this.marker;
    }

    /**
     * Returns the Marker itself, which is null before addToMap and after remove.
     */
    public Object getOverlayView () {
        return this.marker;
    }

    public LatLng getPosition () {
        return this.position;
    }

    public float getRotate () {
        return this.rotate;
    }

    public float getScale () {
        return this.scale;
    }

    public String getTitle () {
        return this.title;
    }

    public int getzIndex () {
        return this.zIndex;
    }


    @Override
    public void onDraw () {

        if (this.infoWindowView == null) { return; }

        // Debounces redraws: each draw cancels the pending task and posts it again, so a burst of
        // draws leads to a single re-show 300 ms after the last draw.
        this.handler.removeCallbacks(this.showInfoWindowTask);

        // show the info window again once the info window view has been redrawn
        this.handler.postDelayed(this.showInfoWindowTask, 300);
    }

    public boolean isActive () {

        return this.active;
    }

    public boolean isFlat () {

        return flat;
    }

    /**
     * Hides an active info window before removing the marker. Clearing the reference means later
     * setters only store values, and cancelling the task keeps a delayed re-show from running
     * after removal.
     */
    @Override
    public void remove () {

        if (this.marker != null) {
            if (this.active) {
                this.marker.hideInfoWindow();
            }

            this.marker.remove();
            this.marker = null;
        }

        this.handler.removeCallbacks(this.showInfoWindowTask);
    }

    @Override
    public void setActive (boolean active) {

        // The flag is stored so that addToMap applies it if the marker is not on the map yet.
        this.active = active;

        if (this.marker != null) {
            if (active) {
                this.marker.showInfoWindow();
            } else {
                this.marker.hideInfoWindow();
            }
        }
    }

    @Override
    public void setAlpha (float alpha) {

        this.alpha = alpha;

        if (this.marker != null) {
            this.marker.setAlpha(alpha);
        }
    }

    @Override
    public void setDraggable (boolean draggable) {

        this.draggable = draggable;

        if (this.marker != null) {
            this.marker.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat (boolean flat) {

        this.flat = flat;

        if (this.marker != null) {
            this.marker.setFlat(flat);
        }
    }

    /**
     * Three cases are handled: null resets to the default icon; a string starting with http,
     * https, file or asset is fetched asynchronously; any other string, for example "pin", is
     * treated as the name of a drawable resource.
     */
    @Override
    public void setIcon (String icon) {

        if (icon == null) {

            this.icon = null;

        } else if (icon.startsWith("http://") || icon.startsWith("https://") ||
                   icon.startsWith("file://") || icon.startsWith("asset://")) {

            this.loading = true;

            if (this.imageDataSource != null) {
                // Cancels the earlier fetch. imageListener always reads this field, so only the
                // latest data source is consulted.
                this.imageDataSource.close();
            }

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(icon)).build();
            // The controller built below issues the same request. imageListener then reads the
            // decoded result from this data source rather than from the controller.
            this.imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(imageRequest);
            builder.setControllerListener(this.imageListener);
            // Passing the old controller lets the builder reuse it instead of creating a new one
            // each time.
            builder.setOldController(this.draweeHolder.getController());
            AbstractDraweeController draweeController = builder.build();
            this.draweeHolder.setController(draweeController);

        } else {

            this.icon = this.createIconFromResource(icon);
        }

        // For a remote icon, getIcon still returns the previous icon here. The new bitmap is
        // applied later in onFinalImageSet.
        if (this.marker != null) {
            this.marker.setIcon(this.getIcon());
        }
    }

    /**
     * The view must be non-null, because its tree observer is used right away. The listener is
     * moved from the old view to the new one so that only the current view triggers re-shows.
     */
    public void setInfoWindowView (GoogleInfoWindow view) {

        // if previous infoView exists
        ViewGroup oldInfoWindow = this.infoWindowView;
        if (oldInfoWindow != null) {
            oldInfoWindow.getViewTreeObserver().removeOnDrawListener(this);
            this.handler.removeCallbacks(this.showInfoWindowTask);
        }

        this.infoWindowView = view;
        this.infoWindowView.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public void setInfoWindowYOffset (float yOffset) {

        this.infoWindowYOffset = yOffset;

        if (this.marker != null) {
            // Icon-relative coordinates: 0.5 centers the window horizontally, and yOffset 0 is the
            // icon's top edge while 1 is its bottom.
            this.marker.setInfoWindowAnchor(0.5f, yOffset);
        }
    }

    @Override
    public void setPropActive (boolean active) {

        // Only records the value. Unlike setActive, it does not show or hide the info window.
        this.propActive = active;
    }

    @Override
    public void setRotate (float rotate) {

        this.rotate = rotate;

        if (this.marker != null) {
            this.marker.setRotation(rotate);
        }
    }

    @Override
    public void setTitle (String title) {

        this.title = title;

        if (this.marker != null) {
            this.marker.setTitle(title);
        }
    }

    @Override
    public void setZIndex (int zIndex) {

        this.zIndex = zIndex;

        if (this.marker != null) {
            this.marker.setZIndex(zIndex);
        }
    }

    private final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            // Releases the failed fetch so that it holds no resources.
            imageDataSource.close();
            loading = false;
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            CloseableReference<CloseableImage> imageReference = null;

            try {
                // getResult may be null if the data source has no result yet, and in that case the
                // icon stays unchanged.
                imageReference = imageDataSource.getResult();
                if (imageReference != null) {
                    CloseableImage image = imageReference.get();

                    // Only static bitmaps become icons; any other image type leaves the current
                    // icon in place.
                    if ((image != null) && (image instanceof CloseableStaticBitmap)) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

                        if (bitmap != null) {
                            // The pipeline's bitmap is released when imageReference is closed in
                            // the finally block, so a copy is taken that outlives it.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, /* isMutable */ true);

                            try {
                                icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            } catch (Exception e) {
                                // If descriptor creation fails, the error is only printed and the
                                // previous icon is kept.
                                e.printStackTrace();
                            }

                            // If the marker is not added yet, the stored icon is picked up later
                            // by addToMap.
                            if (marker != null) {
                                marker.setIcon(getIcon());
                            }
                        }
                    }
                }
            } finally {
                // The finally block releases the data source and image reference and clears
                // loading, even if processing the bitmap throws.
                imageDataSource.close();
                if (imageReference != null) {
                    CloseableReference.closeSafely(imageReference);
                }
                loading = false;
            }
        }
    };

    private final Runnable showInfoWindowTask = new Runnable() {
        @Override
        public void run() {
            // Re-shows only while added, active, and with an info window view.
            if (marker != null && infoWindowView != null && active) {
                // Calling showInfoWindow on a marker that is already showing its window makes the
                // map redraw the window from the view's current contents.
                marker.showInfoWindow();
            }
        }
    };

    @Override
    public void setMarkerClickable(boolean clickable) {

    }
}
