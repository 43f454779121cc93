package com.galrenex.smart.rnplugin.quecrnmapcomponent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.galrenex.smart.rnplugin.JsHost;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.MapConfig;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.module.search.QMapSearchModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import geo.LatLng2;
import map.coords.CoordinateConverter2;
import mapconfig.MapProviderConfig;
import standin.PlaceBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {
    @After
    public void tearDown() {
        PlaceBook.clear();
    }

    @Test
    public void startedAmapGeocodesAnAddressAndReverseGeocodesAWgs84Point() throws Exception {
        // The AMap geocoder works in GCJ-02: the place stands where WGS-84 (30.25, 120.15) lies on AMap's map.
        LatLng2 gcj = CoordinateConverter2.wgs84ToGcj02(120.15, 30.25);
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", gcj.getLatitude(), gcj.getLongitude()));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_AMAP);
        JsHost js = new JsHost(activity, new QMapComponentPackage());

        JsHost.JsPromise before = new JsHost.JsPromise();
        js.call("QGeolocationModule", "geocode", "Lake", "Hangzhou", before);
        assertEquals("no location service before the map is started", "-1", before.code);

        js.call("MapConfig", "setCoordinateType", MapConfig.COORDINATE_WGS84);
        js.call("MapConfig", "startMap");
        JsHost.JsPromise geocode = new JsHost.JsPromise();
        js.call("QGeolocationModule", "geocode", "Lake", "Hangzhou", geocode);
        assertEquals(gcj.getLatitude(), ((ReadableMap) geocode.value).getDouble("latitude"), 1e-9);
        assertEquals(gcj.getLongitude(), ((ReadableMap) geocode.value).getDouble("longitude"), 1e-9);

        JsHost.JsPromise reverse = new JsHost.JsPromise();
        js.call("QGeolocationModule", "reverseGeoCode", 30.25, 120.15, reverse);
        assertNull(reverse.code);
        assertEquals("Hangzhou", ((ReadableMap) reverse.value).getString("city"));
        assertEquals("1 Lake Rd", ((ReadableMap) reverse.value).getString("address"));
    }

    @Test
    public void setMapTypeSwitchesTheProvider() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_BAIDU);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        js.call("MapConfig", "setMapType", MapConfig.MAP_TYPE_AMAP);
        JsHost.JsPromise type = new JsHost.JsPromise();
        js.call("MapConfig", "getMapType", type);
        assertEquals(MapConfig.MAP_TYPE_AMAP, type.value);
    }

    /** Two Baidu searches asked before either answers: each promise gets the places of its own word. */
    @Test
    public void overlappingBaiduSearchesEachGetTheirOwnPlaces() throws Exception {
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", 30.25, 120.15));
        PlaceBook.add(new PlaceBook.Place("p2", "Hill Tea House", "2 Hill Rd", "Hangzhou", "Xihu", 30.26, 120.16));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapProviderConfig.getInstance(activity).setProvider(MapConfig.MAP_TYPE_BAIDU);
        JsHost js = new JsHost(activity, new QMapComponentPackage());
        js.call("MapConfig", "startMap");
        QMapSearchModule search = (QMapSearchModule) js.context.getNativeModule("QMapSearchModule");
        JsHost.JsPromise cafe = new JsHost.JsPromise(), tea = new JsHost.JsPromise();
        search.search("Hangzhou", "Cafe", cafe);
        search.search("Hangzhou", "Tea", tea);
        shadowOf(getMainLooper()).idle();
        assertEquals("West Lake Cafe", ((ReadableMap) cafe.value).getArray("data").getMap(0).getString("name"));
        assertEquals("Hill Tea House", ((ReadableMap) tea.value).getArray("data").getMap(0).getString("name"));
    }
}
