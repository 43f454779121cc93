/*
 * Converts one GPS point and checks three things: the AMap (GCJ-02) point is shifted from it,
 * WGS84 reads back the input, and feeding the BD09 result back in gives the same GCJ-02 point
 * within 1e-5 degrees.
 */
package map.coords;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoordinateConverter2Test {
    @Test
    public void aPointGivenInOneSystemReadsBackInEachOther() {
        CoordinateConverter2 wgs = new CoordinateConverter2(39.9, 116.4, "WGS84");
        assertTrue("AMap shows GCJ-02, offset from GPS", Math.abs(wgs.getAmapLatLng().longitude - 116.4) > 1e-3);
        assertEquals(39.9, wgs.getLatitudeWsg84(), 1e-4);
        assertEquals(116.4, wgs.getLongitudeWsg84(), 1e-4);

        CoordinateConverter2 bd = new CoordinateConverter2(wgs.getLatitudeBd09(), wgs.getLongitudeBd09(), "BD09");
        assertEquals(wgs.getLatitudeGcj02(), bd.getLatitudeGcj02(), 1e-5);
        assertEquals(wgs.getLongitudeGcj02(), bd.getLongitudeGcj02(), 1e-5);
    }
}
