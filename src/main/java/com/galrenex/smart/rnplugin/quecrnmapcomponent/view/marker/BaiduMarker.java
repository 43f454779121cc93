/*
 * Keeps a marker's settings (position, icon, anchor, alpha, rotation and others) in fields and
 * copies each change to the Baidu map Marker overlay once addToMap has created it from those same
 * fields. An icon is either a drawable resource name or a URI loaded through Fresco. While a
 * remote load runs, iconLoading is set, and updates queued by attachToMap are retried every 200 ms
 * until the load callback clears the flag. An info window shows only while active. It is built
 * either from a custom BaiduInfoWindow view rendered to a bitmap or from a Button holding the
 * title, and refreshInfoWindow hides and rebuilds it. remove detaches the overlay, the draw
 * listener and the queued callbacks.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.galrenex.smart.rnplugin.quecrnmapcomponent.R;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow.BaiduInfoWindow;

import listeners.DeviceUtils;
import listeners.LocationUtils;

import mapoverlay.MapAware;

public class BaiduMarker extends QMarker implements MapAware<BaiduMap>, ViewTreeObserver.OnDrawListener {
    /**
     * Reads the decoded image from imageDataSource, the pipeline fetch started in setIcon, rather
     * than from the drawee controller whose callbacks trigger it. A static bitmap becomes the new
     * icon descriptor, and its height is stored for the info window offset. If the overlay already
     * exists, the new icon is applied at once.
     */
    private final ControllerListener<ImageInfo> imageLoadListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
            CloseableReference<CloseableImage> closeableImage = null;
            try {
                closeableImage = imageDataSource.getResult();
                if (closeableImage != null) {
                    CloseableImage image = closeableImage.get();
                    if ((image instanceof CloseableStaticBitmap)) {
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                        if (bitmap != null) {
                            // The copy is a separate Bitmap, so it stays valid after the pipeline
                            // reference is closed in the finally block below.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                            setIconHeight(iconDescriptor.getBitmap().getHeight());
                            if (overlayMarker != null) {
                                overlayMarker.setIcon(getIcon());
                            }
                        }
                    }
                }
            } finally {
                // Runs even when the result is not a static bitmap, as with an animated image. The
                // icon is then left unchanged, but the flag is still cleared so updateMarker stops
                // rescheduling itself.
                imageDataSource.close();
                if (closeableImage != null) {
                    CloseableReference.closeSafely(closeableImage);
                }
                iconLoading = false;
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            imageDataSource.close();
            iconLoading = false;
        }
    };
    /**
     * Re-renders the custom info window view into a bitmap and swaps it into the info window
     * already shown. It is queued by onDraw and does nothing while the marker is inactive.
     */
    private final Runnable infoWindowUpdater = new Runnable() {
        @Override
        public void run() {
            if (infoWindow != null && infoWindowView != null) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(infoWindowView);
                if (bitmapDescriptor != null) {
                    if (active) {
                        infoWindow.setBitmapDescriptor(bitmapDescriptor);
                    }
                }
            }
        }
    };
    private String title;
    private LatLng position;
    private boolean flat = false;
    private float rotate = 0;
    private boolean draggable = false;
    private int zIndex = 0;
    /**
     * Null means getIcon falls back to the bundled default marker drawable.
     */
    private BitmapDescriptor iconDescriptor;
    private float anchorX;
    private float anchorY;
    private boolean perspective = false;
    private BaiduInfoWindow infoWindowView;
    /**
     * This is the raw offset. The offset actually used also subtracts iconHeight; see
     * getInfoWindowYOffset.
     */
    private int yOffset = 0;
    private int infoWindowMinHeight = 100;
    private int infoWindowMinWidth = 200;
    private int infoWindowTextSize = 16;
    private int iconHeight = 0;
    private float scale = 1.0F;
    private float alpha = 1.0F;
    private Marker overlayMarker;
    /**
     * Only active controls whether the info window is shown; propActive is merely stored and
     * returned.
     */
    private boolean active;
    private boolean propActive;
    private InfoWindow infoWindow;
    private boolean markerClickable = true;
    /**
     * True from the moment setIcon starts a remote load until the load listener reports success or
     * failure.
     */
    private volatile boolean iconLoading = false;
    private DraweeHolder<?> draweeHolder;
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;
    /**
     * Set only in attachToMap and cancelled in remove.
     */
    private Runnable pendingIconUpdate;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the marker, so
     * every posted runnable runs on that thread.
     */
    private final Handler handler;

    public BaiduMarker(Context context) {
        super(context);
        this.initDraweeHolder();
        this.handler = new Handler();
    }

    /**
     * If rendering the view yields null, a previously built infoWindow, when one exists, is shown
     * again with its old bitmap.
     */
    private void showViewInfoWindow() {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(this.infoWindowView);
        if (bitmapDescriptor != null) {
            this.infoWindow = new InfoWindow(bitmapDescriptor, this.getPosition(), this.getInfoWindowYOffset(), new LocationUtils(this));
        }
        if (this.infoWindow != null) {
            this.overlayMarker.showInfoWindow(this.infoWindow);
        }
    }

    /**
     * Applies scale and icon to the overlay and rebuilds the info window once no remote icon is
     * loading. Otherwise it reposts pendingIconUpdate, which calls this method again.
     */
    private void updateMarker() {
        if (!iconLoading) {
            if (overlayMarker != null) {
                overlayMarker.setScale(getScale());
                overlayMarker.setIcon(getIcon());
            }
            refreshInfoWindow();
        } else {
            // remote icon still loading: try again later
            handler.postDelayed(pendingIconUpdate, 200);
        }
    }

    /**
     * The title window is a Button rendered once into a bitmap. Later title or size changes take
     * effect only by calling this method again through refreshInfoWindow.
     */
    private void showTitleInfoWindow() {
        Button infoWindowView = new Button(this.getContext());
        infoWindowView.setBackgroundResource(R.drawable.callout);
        infoWindowView.setMinHeight(this.getInfoWindowMinHeight());
        infoWindowView.setMinWidth(this.getInfoWindowMinWidth());
        infoWindowView.setTextSize(this.getInfoWindowTextSize());
        infoWindowView.setText(this.getTitle());
        infoWindowView.setTextColor(Color.parseColor("#333333"));
        // With yOffset 0 and a loaded icon 60 px tall, the offset passed here is 0 - 60 = -60.
        this.infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView), this.getPosition(), this.getInfoWindowYOffset(), new DeviceUtils(this, infoWindowView));
        this.overlayMarker.showInfoWindow(this.infoWindow);
    }

    /**
     * Defers rendering to a later turn of the custom view's message queue. It does nothing when no
     * custom view is set.
     */
    private void postShowViewInfoWindow() {
        if (null != infoWindowView) {
            infoWindowView.post(() -> {
                showViewInfoWindow();
            });
        }

    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getDrawableId(String iconSource) {
        return this.getResources().getIdentifier(iconSource, "drawable", this.getContext().getPackageName());
    }

    private BitmapDescriptor createIconFromResource(String iconSource) {
        return BitmapDescriptorFactory.fromResource(this.getDrawableId(iconSource));
    }

    /**
     * The FIT_CENTER hierarchy has no fade. The holder is attached right away, so a controller set
     * later in setIcon starts loading without waiting for a view.
     */
    private void initDraweeHolder() {
        GenericDraweeHierarchy hierarchy = (new GenericDraweeHierarchyBuilder(this.getResources())).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFadeDuration(0).build();
        this.draweeHolder = DraweeHolder.create(hierarchy, this.getContext());
        this.draweeHolder.onAttach();
    }

    /**
     * The overlay is created only on the first attach. If a remote icon is still loading, an
     * update is queued so the icon and info window are applied after the load ends.
     */
    @Override
    public void attachToMap(BaiduMap map) {
        if (overlayMarker == null) {
            this.addToMap(map);
        }
        if (iconLoading) {
            pendingIconUpdate = () -> updateMarker();
            handler.postDelayed(pendingIconUpdate, 200);
        }
    }

    public boolean isMarkerClickable() {
        return markerClickable;
    }

    @Override
    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        if (overlayMarker != null) {
            overlayMarker.setAnchor(x, y);
        }
    }

    @Override
    public void setPosition(double latitude, double longitude) {
        position = new LatLng(latitude, longitude);
        if (overlayMarker != null) {
            if (infoWindow != null && active) {
                infoWindow.setPosition(position);
            }
            overlayMarker.setPosition(position);
        }
    }

    public boolean getActive() {
        return active;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public Boolean getDraggable() {
        return draggable;
    }

    public Boolean getFlat() {
        return flat;
    }

    /**
     * A new default descriptor is built on each call while no icon is set.
     */
    public BitmapDescriptor getIcon() {
        return null != iconDescriptor ? iconDescriptor : BitmapDescriptorFactory.fromResource(R.drawable.marker);
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getInfoWindowMinHeight() {
        return infoWindowMinHeight;
    }

    public int getInfoWindowMinWidth() {
        return infoWindowMinWidth;
    }

    public int getInfoWindowTextSize() {
        return infoWindowTextSize;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Example: yOffset 20 with iconHeight 50 gives -30. Before any remote icon loads, iconHeight
     * is 0 and the offset equals yOffset.
     */
    public int getInfoWindowYOffset() {
        return yOffset - getIconHeight();
    }

    public Object getOverlayView() {
        return overlayMarker;
    }

    public Boolean getPerspective() {
        return perspective;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean getPropActive() {
        return propActive;
    }

    public Float getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public String getTitle() {
        return title;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * Each draw of the custom view cancels the queued update and queues it again. A burst of draws
     * therefore produces one bitmap refresh, 500 ms after the last draw, and only while an info
     * window exists.
     */
    @Override
    public void onDraw() {
        if (infoWindow != null && null != infoWindowView) {
            handler.removeCallbacks(infoWindowUpdater);
            handler.postDelayed(infoWindowUpdater, 500);
        }
    }

    /**
     * Builds the overlay from the stored fields, so setters called earlier take effect here.
     * zIndex is applied only at this point. The refresh at the end shows the info window for a
     * marker that was already active.
     */
    public void addToMap(BaiduMap map) {
        MarkerOptions options = new MarkerOptions()
                .alpha(this.getAlpha())
                .flat(this.getFlat())
                .perspective(this.getPerspective())
                .rotate((float) this.getRotate())
                .draggable(this.getDraggable())
                .position(this.getPosition()).zIndex(this.getZIndex())
                .scaleX(this.getScale()).scaleY(this.getScale())
                .icon(this.getIcon())
                .anchor(this.getAnchorX(), this.getAnchorY())
                .clickable(isMarkerClickable());
        overlayMarker = (Marker) map.addOverlay(options);
        refreshInfoWindow();
    }

    /**
     * The info window is hidden first only when active. Both overlay and window references are
     * cleared, and the draw listener is detached from the custom view. The queued icon and info
     * window updates are cancelled even when no overlay exists.
     */
    @Override
    public void remove() {
        if (overlayMarker != null) {
            if (active) {
                overlayMarker.hideInfoWindow();
            }
            overlayMarker.remove();
            overlayMarker = null;
            infoWindow = null;
            if (infoWindowView != null) {
                infoWindowView.getViewTreeObserver().removeOnDrawListener(this);
                infoWindowView = null;
            }
        }
        if (pendingIconUpdate != null) {
            handler.removeCallbacks(pendingIconUpdate);
            pendingIconUpdate = null;
        }
        handler.removeCallbacks(infoWindowUpdater);
    }

    @Override
    public void setActive(boolean isActive) {
        active = isActive;
        // Activating rebuilds the info window through refreshInfoWindow, so it reflects the
        // current position, title and sizes; deactivating hides an existing one.
        if (infoWindow != null && !isActive) {
            overlayMarker.hideInfoWindow();
        } else {
            refreshInfoWindow();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (overlayMarker != null) {
            overlayMarker.setAlpha(alpha);
        }
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (overlayMarker != null) {
            overlayMarker.setDraggable(draggable);
        }
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (overlayMarker != null) {
            overlayMarker.setFlat(flat);
        }
    }

    /**
     * Strings with the http, https, file or asset scheme are loaded remotely; any other non-null
     * string is treated as a drawable resource name. A remote load starts two requests: a pipeline
     * fetch whose result the listener reads, and a drawee controller whose listener reports
     * completion. Until the load finishes, the overlay keeps getting the previous descriptor or
     * the default one.
     */
    @Override
    public void setIcon(String icon) {
        if (icon == null) {
            this.iconDescriptor = null;
        } else {
            if (icon.startsWith("http://") || icon.startsWith("https://") || icon.startsWith("file://") || icon.startsWith("asset://")) {
                iconLoading = true;
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(icon)).build();
                // Closes the earlier fetch, if any, before a new load replaces it.
                if (this.imageDataSource != null) {
                    this.imageDataSource.close();
                }
                this.imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setControllerListener(this.imageLoadListener).setOldController(this.draweeHolder.getController()).build();
                this.draweeHolder.setController(controller);
            } else {
                this.iconDescriptor = this.createIconFromResource(icon);
            }
        }
        if (overlayMarker != null) {
            overlayMarker.setIcon(this.getIcon());
        }
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setInfoWindowMinHeight(int infoWindowMinHeight) {
        this.infoWindowMinHeight = infoWindowMinHeight;
        if (infoWindow != null && active) {
            refreshInfoWindow();
        }
    }

    public void setInfoWindowMinWidth(int infoWindowMinWidth) {
        this.infoWindowMinWidth = infoWindowMinWidth;
        if (infoWindow != null && active) {
            refreshInfoWindow();
        }
    }

    public void setInfoWindowTextSize(int infoWindowTextSize) {
        this.infoWindowTextSize = infoWindowTextSize;
        if (infoWindow != null && active) {
            refreshInfoWindow();
        }
    }

    /**
     * The old view loses its draw listener and queued update. A new view is registered for draws
     * but is not shown until refreshInfoWindow runs, for example through setActive; after that,
     * draws only refresh the window already shown.
     */
    public void setInfoWindowView(BaiduInfoWindow infoWindowView) {
        if (null != this.infoWindowView) {
            this.infoWindowView.getViewTreeObserver().removeOnDrawListener(this);
            handler.removeCallbacks(infoWindowUpdater);
        }

        this.infoWindowView = infoWindowView;
        // Null drops the custom view; refreshInfoWindow then hides it or falls back to the title.
        if (infoWindowView != null) {
            infoWindowView.getViewTreeObserver().addOnDrawListener(this);
        } else {
            refreshInfoWindow();
        }

    }

    /**
     * The float is truncated toward zero, so 12.9 becomes 12. An existing window is moved right
     * away, using the icon height subtracted in getInfoWindowYOffset.
     */
    @Override
    public void setInfoWindowYOffset(float yOffset) {
        this.yOffset = (int) yOffset;
        if (infoWindow != null) {
            infoWindow.setYOffset(getInfoWindowYOffset());
        }
    }

    @Override
    public void setMarkerClickable(boolean clickable) {
        markerClickable = clickable;
        if (overlayMarker != null) {
            overlayMarker.setClickable(clickable);
        }
    }

    public void setPerspective(boolean mode) {
        this.perspective = mode;
        if (this.overlayMarker != null) {
            this.overlayMarker.setPerspective(mode);
        }
    }

    /**
     * Only stored; nothing in this class reads it back except getPropActive.
     */
    @Override
    public void setPropActive(boolean active) {
        this.propActive = active;
    }

    @Override
    public void setRotate(float rotation) {
        rotate = rotation;
        if (this.overlayMarker != null) {
            overlayMarker.setRotate(rotation);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        if (overlayMarker != null) {
            overlayMarker.setScale(scale);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (infoWindow != null && active) {
            refreshInfoWindow();
        }
    }

    /**
     * Not passed to an existing overlay; it only affects the next addToMap.
     */
    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Does nothing unless the marker is active and on the map. A custom view takes priority over
     * the title. A null or empty title with no view leaves the window hidden, and the custom view
     * path renders later via a post.
     */
    public void refreshInfoWindow() {
        if (active && overlayMarker != null) {
            overlayMarker.hideInfoWindow();
            if (this.getInfoWindowView() != null) {
                postShowViewInfoWindow();
            } else if (this.getTitle() != null && this.getTitle().length() > 0) {
                showTitleInfoWindow();
            }
        }
    }
}
