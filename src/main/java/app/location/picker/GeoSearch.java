package app.location.picker;

/**
 * Location state shared by the picker's steps.
 */
public final class GeoSearch {
    private GeoSearch() {
    }

    /** The point last chosen on the picker's map, for reverse geocoding. */
    public static final class ReverseGeocoder {
        private static final ReverseGeocoder INSTANCE = new ReverseGeocoder();
        private double latitude;
        private double longitude;

        public static ReverseGeocoder getInstance() {
            return INSTANCE;
        }

        public synchronized void updateLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public synchronized double getLatitude() {
            return latitude;
        }

        public synchronized double getLongitude() {
            return longitude;
        }
    }
}
