/* Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map / _Search), which no registry serves: the members
 * the app calls. No tiles are drawn; the map keeps its overlays, camera and settings in memory. */
package com.baidu.mapapi.model;

import java.util.ArrayList;
import java.util.List;

/** The smallest latitude/longitude box around some points. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        public LatLngBounds build() {
            double south = points.stream().mapToDouble(p -> p.latitude).min().getAsDouble();
            double north = points.stream().mapToDouble(p -> p.latitude).max().getAsDouble();
            double west = points.stream().mapToDouble(p -> p.longitude).min().getAsDouble();
            double east = points.stream().mapToDouble(p -> p.longitude).max().getAsDouble();
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
