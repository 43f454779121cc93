/* Part of the map-service stand-ins (AMap, Baidu and Google search and geocoding, which no registry serves): the
 * places those services know. It starts empty; the start command, an example or a test gives it places, and the
 * stand-in searches answer from them only. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlaceBook {
    public static final class Place {
        public final String id, name, address, city, district;
        public final double latitude, longitude;

        public Place(String id, String name, String address, String city, String district, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final List<Place> places = new ArrayList<>();

    private PlaceBook() {
    }

    public static synchronized void add(Place place) { places.add(place); }

    public static synchronized void clear() { places.clear(); }

    /** Places whose name or address holds the word (any case), in the city when one is given; none for an empty word. */
    public static synchronized List<Place> search(String city, String word) {
        List<Place> out = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) return out;
        String w = word.trim().toLowerCase(Locale.ROOT);
        for (Place p : places) {
            boolean inCity = city == null || city.isEmpty() || city.equalsIgnoreCase(p.city);
            boolean named = p.name.toLowerCase(Locale.ROOT).contains(w)
                    || (p.address != null && p.address.toLowerCase(Locale.ROOT).contains(w));
            if (inCity && named) out.add(p);
        }
        return out;
    }

    public static synchronized Place byId(String id) {
        for (Place p : places) if (p.id.equals(id)) return p;
        return null;
    }

    /** The place nearest to the point within the radius in metres, or null. */
    public static synchronized Place nearest(double latitude, double longitude, double radiusMetres) {
        Place best = null;
        double bestDistance = radiusMetres;
        for (Place p : places) {
            double d = distanceMetres(latitude, longitude, p.latitude, p.longitude);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
