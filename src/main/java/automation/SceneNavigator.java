/*
 * Starts automation screens from one shared instance: the run log with no log id in its intent,
 * unlike automation.DeviceUtils, which passes one, and the create screen through
 * EditAutoActivity's companion helper.
 */
package automation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrenex.business.automate.editauto.EditAutoActivity;
import com.galrenex.business.automate.log.AutoLogActivity;

/**
 * Opens the automation screens from the intelligence page.
 */
public class SceneNavigator {
    private static final SceneNavigator INSTANCE = new SceneNavigator();

    public static SceneNavigator getInstance() {
        return INSTANCE;
    }

    public void openAutomationLog(Activity activity) {
        activity.startActivity(new Intent(activity, AutoLogActivity.class));
    }

    public void openCreateAutomation(Context context) {
        EditAutoActivity.Companion.startCreate(context);
    }
}
