/*
 * Declares the lifecycle, event, message and login hooks that the app's main service implements,
 * plus the two queries for the activity classes to start. The manager below extends this type and
 * forwards each abstract call to a delegate of the same type, so callers can use either one.
 */
package app.mainservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import provider.ContextInitializer;

public abstract class MainServiceBase implements ContextInitializer {

    public abstract void setDebugEnabled(boolean enabled);

    public abstract void onAppCreate(Context context);

    public abstract void onMainEvent(@NonNull Context context, int event, Bundle bundle);

    public abstract void onMainMessage(Context context, String message);

    public abstract Class<? extends Activity> getMainActivityClass(@NonNull Context context);

    public abstract void onLogout(Context context);

    public abstract void onLogin(@NonNull Context context);

    public abstract void onStatusChanged(@NonNull Context context, int status);

    /**
     * The default does nothing, so subclasses need not override it. The manager below does not
     * forward this call to its delegate.
     */
    @Override
    public void init(@NonNull Context context) {
    }

    public abstract void onResume(Context context);

    public abstract void onTopicMessage(@NonNull Context context, String message);

    public abstract void onPause(Context context);

    public abstract void onStop(@NonNull Context context);

    public abstract void onDestroy(@NonNull Context context);

    public abstract Class<? extends Activity> getLaunchActivityClass(@NonNull Context context);

    public abstract void onRestoreState(@NonNull Context context, Bundle bundle);

    public abstract void onStart(Context context);
}
