/*
 * Asks only for the requested permissions that are still missing, through a launcher registered on
 * the host activity's result registry. An instance comes from request(activity) or with(fragment),
 * gets its permissions, and is started with request or callback. The callback receives whether
 * every requested permission is granted. It also receives granted and denied lists, which together
 * hold each requested permission.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Asks for runtime permissions from a fragment or an activity and reports the granted and denied ones. */
public final class PermissionHelper {
    private final Fragment fragment;
    private final FragmentActivity activity;
    private String[] permissions = new String[0];

    private PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    private PermissionHelper(FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public static PermissionHelper request(FragmentActivity activity) {
        return new PermissionHelper(activity);
    }

    public static boolean hasPermission(FragmentActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(FragmentActivity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public void callback(Callback callback) {
        request(callback);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(Callback callback) {
        // For a fragment, requireActivity throws unless the fragment is attached to an activity.
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(host, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // With nothing missing, including when no permissions were given, the callback runs at
        // once with everything granted and no prompt.
        if (missing.isEmpty()) {
            callback.onResult(true, Arrays.asList(permissions), new ArrayList<>());
            return;
        }
        // The one-element array lets the result lambda reach the launcher, which is only assigned
        // after register returns, so it can unregister itself once the result arrives. The
        // nanoTime key keeps each request's registration distinct.
        ActivityResultLauncher<?>[] registered = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = host.getActivityResultRegistry().register("permission_helper_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String p : permissions) {
                        // Already-held permissions count as granted. For example, asking for
                        // CAMERA (held) and a location permission that is denied gives granted
                        // [CAMERA], denied [location], and allGranted false.
                        boolean ok = missing.contains(p) ? Boolean.TRUE.equals(result.get(p)) : true;
                        (ok ? granted : denied).add(p);
                    }
                    if (registered[0] != null) {
                        registered[0].unregister();
                    }
                    callback.onResult(denied.isEmpty(), granted, denied);
                });
        registered[0] = launcher;
        launcher.launch(missing.toArray(new String[0]));
    }

    /** The outcome of a permission request. */
    public interface Callback {
        void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions);
    }
}
