/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays in memory. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) { initialized = true; }

    public static boolean isInitialized() { return initialized; }
}
