/*
 * Starts the activity that LoginRouter reports as the login screen, copying any given extras into
 * the intent. Unlike LoginRouter.launchLogin, it adds no task flags.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the login screen from the launch screen.
 */
public class LocationUtils {

    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public void open(Context context, Bundle extras) {
        Intent intent = new Intent(context, LoginRouter.getInstance().getLoginActivityClass());
        // Null extras leave the intent with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
