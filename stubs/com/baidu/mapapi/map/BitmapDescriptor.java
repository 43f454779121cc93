/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() { return bitmap; }

    public int getResourceId() { return resourceId; }

    public void recycle() { }
}
