/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(null, resourceId); }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap, 0); }

    /** A snapshot of the view at its measured size. */
    public static BitmapDescriptor fromView(View view) {
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return new BitmapDescriptor(bitmap, 0);
    }
}
