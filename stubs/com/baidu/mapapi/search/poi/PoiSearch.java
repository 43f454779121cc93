/* Stand-in for the Baidu search SDK (com.baidu.lbsyun:BaiduMapSDK_Search), which no registry serves: the members
 * the app calls; suggestions answer from standin.PlaceBook only. */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void destroy() { }
}
