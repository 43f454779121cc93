package constants;

/** Keys shared between modules. */
public final class AppConstants {
    /** Service key of the group-device service (app.group.GroupDeviceApi). */
    public static final String GROUP_SERVICE = "quec_group_device_service";

    private AppConstants() {
    }
}
