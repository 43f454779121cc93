package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrenex.business.login.ui.LoginActivity;

/** Opens the login screen (at the start without a login, and when the login has ended). */
public class LoginRouter {
    private static final LoginRouter INSTANCE = new LoginRouter();

    public static LoginRouter getInstance() {
        return INSTANCE;
    }

    public Class<?> getLoginActivityClass() {
        return LoginActivity.class;
    }

    public void launchLogin(Activity activity) {
        launchLogin(activity, null);
    }

    /** Login on a task of its own: the screens of the ended login go. */
    public void launchLogin(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (extras != null) intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
