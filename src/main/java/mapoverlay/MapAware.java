package mapoverlay;

/**
 * An overlay view (marker, polygon, polyline) that a map view manager puts on its map and takes
 * off again. attachToMap is what the managers call; overlays that only draw themselves implement
 * addToMap.
 */
public interface MapAware<T> {
    default void attachToMap(T map) {
        addToMap(map);
    }

    default void addToMap(T map) {
    }

    void remove();
}
