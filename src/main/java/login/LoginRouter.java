package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import logging.Logger;

/**
 * Opens the login screen, a new task on its own.
 */
public class LoginRouter {

    static final String LOGIN_ACTIVITY = "com.galrenex.business.login.ui.LoginActivity";

    private static final LoginRouter INSTANCE = new LoginRouter();

    public static LoginRouter getInstance() {
        return INSTANCE;
    }

    /** The login activity's class, or null when it is not in the build. */
    public Class<?> getLoginActivityClass() {
        try {
            return Class.forName(LOGIN_ACTIVITY);
        } catch (ClassNotFoundException e) {
            Logger.w("LoginRouter", "login screen not in the build");
            return null;
        }
    }

    public void launchLogin(Activity activity) {
        launchLogin(activity, null);
    }

    /** Starts the login screen in a new task, clearing the current one. */
    public void launchLogin(Activity activity, Bundle extras) {
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
