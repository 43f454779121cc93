package permissionapi;

/**
 * Receives whether the permissions asked for are granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
