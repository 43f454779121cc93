/*
 * Shows a two-button dialog when pairing lacks a permission. The positive button closes it and
 * opens this app's details page in system settings, addressed by a package URI built from the
 * app's own package name. The negative button only closes it. showErrorDialog is the same call.
 */
package app.pairing.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galrenex.business.smart.config.R;

import dialog.ConfirmDialog;

/** A permission pairing needs was refused: offer the app's page of the system settings. */
public final class ErrorDialogHelper {
    private ErrorDialogHelper() {
    }

    public static void showError(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(activity.getString(R.string.quec_pairing_permission_denied));
        dialog.setPositiveButton(activity.getString(R.string.quec_setting_permission_open), () -> {
            // Dismissed before starting settings so the dialog is no longer showing when the user
            // comes back.
            dialog.dismiss();
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        });
        dialog.setNegativeButton(activity.getString(R.string.quec_cancel), dialog::dismiss);
        dialog.show();
    }

    public static void showErrorDialog(Activity activity) {
        showError(activity);
    }
}
