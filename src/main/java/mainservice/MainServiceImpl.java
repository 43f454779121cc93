/*
 * The main module's service on top of MainServiceBase. It names MainActivity and WelcomeActivity
 * as the main and launch screens and reacts to login changes. Most event callbacks only write a
 * line through Logger under this class's tag. The lifecycle callbacks onResume, onPause, onStart,
 * onStop, onDestroy and onRestoreState have empty bodies.
 */
package mainservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galrenex.business.quecMain.ui.MainActivity;
import com.galrenex.business.quecMain.ui.WelcomeActivity;

import app.auth.TokenManager;
import app.mainservice.MainServiceBase;
import logging.Logger;
import storage.KeyValueStore;

/**
 * The main module's service (registered as "QUEC_MAIN_MAIN_SERVICE"): the launch and main
 * screens, and the login state kept in the settings.
 */
public class MainServiceImpl extends MainServiceBase {

    private static final String TAG = "MainServiceImpl";

    private boolean debug;

    @Override
    public void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    @Override
    public void onAppCreate(Context context) {
        Logger.i(TAG, "onAppCreate");
    }

    @Override
    public void onMainEvent(@NonNull Context context, int event, Bundle bundle) {
        // Only the event number is logged; the bundle is not read.
        Logger.d(TAG, "onMainEvent " + event);
    }

    @Override
    public void onMainMessage(Context context, String message) {
        Logger.d(TAG, "onMainMessage " + message);
    }

    /**
     * The same class comes back for any context.
     */
    @Override
    public Class<? extends Activity> getMainActivityClass(@NonNull Context context) {
        return MainActivity.class;
    }

    @Override
    public Class<? extends Activity> getLaunchActivityClass(@NonNull Context context) {
        return WelcomeActivity.class;
    }

    /**
     * Everything is handed to TokenManager.instance.logout(). This method does not touch the
     * "isLogin" key that onLogout removes.
     */
    @Override
    public void onLogin(@NonNull Context context) {
        // the login has ended: the main screen goes back to login, as for an invalid token
        TokenManager.instance.logout();
    }

    /**
     * Removes the "isLogin" entry from KeyValueStore and nothing else, and does not call
     * TokenManager, unlike onLogin.
     */
    @Override
    public void onLogout(Context context) {
        KeyValueStore.getInstance().remove("isLogin");
    }

    @Override
    public void onStatusChanged(@NonNull Context context, int status) {
        // Only the status number is logged.
        Logger.d(TAG, "onStatusChanged " + status);
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onTopicMessage(@NonNull Context context, String message) {
        Logger.d(TAG, "onTopicMessage " + message);
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(@NonNull Context context) {
    }

    @Override
    public void onDestroy(@NonNull Context context) {
    }

    @Override
    public void onRestoreState(@NonNull Context context, Bundle bundle) {
    }

    @Override
    public void onStart(Context context) {
    }
}
