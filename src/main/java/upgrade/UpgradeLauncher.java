/*
 * Starts the single-device OTA page by class name, with the device's keys, state and plan as
 * extras. The two launch forms differ only in the extras they add.
 */
package upgrade;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the firmware upgrade page of one device (the OTA module's single-device page, by name).
 */
public final class UpgradeLauncher {
    /**
     * The class name is resolved only at start; if the app has no such activity, startActivity
     * throws ActivityNotFoundException.
     */
    private static final String PAGE = "com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity";

    private UpgradeLauncher() {
    }

    /**
     * Passes the plan id as a primitive long, together with the device type.
     */
    public static void launch(Activity activity, String dk, String pk, int deviceStatus, boolean isNotFirstLoad,
                              long planId, int deviceType) {
        Intent intent = new Intent().setClassName(activity, PAGE)
                .putExtra("quec_ota_upgrade_product_dk", dk)
                .putExtra("quec_ota_upgrade_product_pk", pk)
                .putExtra("quec_ota_upgrade_device_status", deviceStatus)
                .putExtra("quec_ota_upgrade_is_not_first_load", isNotFirstLoad)
                .putExtra("quec_ota_upgrade_plan_id", planId)
                .putExtra("quec_ota_upgrade_device_type", deviceType);
        activity.startActivity(intent);
    }

    /** The page for a device of the pending-upgrade list (fromList), with the device's model if known. */
    public static void launch(Activity activity, String dk, String pk, int deviceStatus, boolean isNotFirstLoad,
                              Long planId, String deviceModel, boolean fromList) {
        // The list form sends a null plan as 0L, and it adds the device model and the list flag in
        // place of a device type.
        Intent intent = new Intent().setClassName(activity, PAGE)
                .putExtra("quec_ota_upgrade_product_dk", dk)
                .putExtra("quec_ota_upgrade_product_pk", pk)
                .putExtra("quec_ota_upgrade_device_status", deviceStatus)
                .putExtra("quec_ota_upgrade_is_not_first_load", isNotFirstLoad)
                .putExtra("quec_ota_upgrade_plan_id", planId == null ? 0L : planId)
                .putExtra("quec_ota_upgrade_device_model", deviceModel)
                .putExtra("quec_ota_upgrade_form_list", fromList);
        activity.startActivity(intent);
    }
}
