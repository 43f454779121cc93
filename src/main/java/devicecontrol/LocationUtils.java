package devicecontrol;

/** The struct batch-control screen's sender: edits the struct's attributes, then sends the struct. */
public class LocationUtils extends control.LocationUtils {
}
