package event;

/**
 * A family error (its code) for the intelligence page to warn about.
 */
public class LocationUtils {
    public final int code;

    public LocationUtils(int code) {
        this.code = code;
    }
}
