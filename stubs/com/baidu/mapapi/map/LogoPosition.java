/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory. */
package com.baidu.mapapi.map;

/** Where the map's logo stands. */
public enum LogoPosition {
    logoPostionleftBottom, logoPostionCenterBottom, logoPostionRightBottom
}
