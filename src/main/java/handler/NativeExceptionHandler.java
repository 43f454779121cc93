package handler;

import android.app.Activity;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.galrenex.business.panel.ui.ErrorListener;

import java.lang.ref.WeakReference;

/**
 * Errors of a release-mode panel (its bundle or a native module call) go to the panel's error
 * listener while the activity is alive.
 */
public class NativeExceptionHandler implements NativeModuleCallExceptionHandler {
    private final WeakReference<Activity> activity;
    private final ErrorListener listener;

    public NativeExceptionHandler(WeakReference<Activity> activity, ErrorListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void handleException(Exception e) {
        Activity act = activity.get();
        if (listener != null && act != null && !act.isFinishing()) {
            listener.onError(e);
        }
    }
}
