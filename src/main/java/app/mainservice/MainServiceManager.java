/*
 * A lazily created singleton that passes each lifecycle, event and activity query on to a delegate
 * main service, looked up once through the service factory. It also keeps its own list of
 * selection callbacks. Callers register listeners with addCallback and later push a
 * SelectionResult through notifyCallbacks; delivery is synchronous on the calling thread. The
 * delegate is held in a static field, so the first successful lookup is shared by every call,
 * whichever context is passed after it.
 */
package app.mainservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import logging.Logger;
import service.ServiceFactory;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;

import java.util.ArrayList;
import java.util.List;

public class MainServiceManager extends MainServiceBase {

    /**
     * Per-instance listeners. Duplicates are allowed, and a listener added twice is notified twice
     * per result.
     */
    private final List<QuecCallback<SelectionResult>> callbacks = new ArrayList<>();
    /**
     * Static and cached: the context given to the first successful lookup decides the delegate. If
     * the factory returns null, the next call looks it up again.
     */
    private static MainServiceBase service;
    private static boolean ready;

    private static volatile MainServiceManager instance;
    public static MainServiceManager getInstance(){
        if(instance == null){
            synchronized (MainServiceManager.class){
                if(instance == null){
                    instance = new MainServiceManager();
                }
            }
        }
        return instance;
    }

    private static MainServiceBase getDefaultService() {
        return getService(QuecBaseApp.getInstance());
    }

    private static MainServiceBase getService(Context context) {
        if (service == null) {
            service = (MainServiceBase) ServiceFactory.getInstance().getService(context, "QUEC_MAIN_MAIN_SERVICE");
        }
        return service;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        // Unlike the other forwarding methods, this one has no context parameter, so it looks up
        // the delegate with the application instance.
        getDefaultService().setDebugEnabled(enabled);
    }

    public void addCallback(QuecCallback<SelectionResult> callback) {
        if (callback != null){
            callbacks.add(callback);
        }
    }


    @Override
    public void onAppCreate(Context context) {
        getService(context).onAppCreate(context);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onMainEvent(@NonNull Context context, int event, Bundle bundle) {
        getService(context).onMainEvent(context, event, bundle);
    }

    @Override
    public void onMainMessage(Context context, String message) {
        getService(context).onMainMessage(context, message);
    }

    /**
     * Matches on simple class names only, so two activity classes with the same name in different
     * packages count as equal. A null main activity class from the delegate gives false.
     */
    public boolean isCurrentActivity(@NonNull Activity activity) {
        Class<? extends Activity> cls = getMainActivityClass(QuecBaseApp.getInstance());
        return activity!=null && cls!=null && TextUtils.equals(activity.getClass().getSimpleName(), cls.getSimpleName());
    }

    @Override
    public Class<? extends Activity> getMainActivityClass(@NonNull Context context) {
        return getService(context).getMainActivityClass(context);
    }

    /**
     * A null result notifies no one. Otherwise every listener gets the same success wrapper with
     * code 200. The loop runs over a copy, so a listener may add or remove callbacks while being
     * notified. An exception from one listener is logged and does not stop the rest.
     */
    public void notifyCallbacks(SelectionResult result) {
        try {
            if (result != null){
                QuecResult<SelectionResult> quecResult = new QuecResult<>(true, result, 200);
                for (QuecCallback<SelectionResult> callback : new ArrayList<>(callbacks)) {
                    try {
                        callback.onResult(quecResult);
                    } catch (Exception e) {
                        Logger.error("QuecMainServiceManager",e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("QuecMainServiceManager",e);
        }
    }

    @Override
    public void onLogout(Context context) {
        getService(context).onLogout(context);
    }

    @Override
    public void onLogin(@NonNull Context context) {
        getService(context).onLogin(context);
    }

    @Override
    public void onStatusChanged(@NonNull Context context, int status) {
        getService(context).onStatusChanged(context, status);
    }

    public void removeCallback(QuecCallback<SelectionResult> callback) {
        // Removes only the first matching registration, so a listener added twice stays registered
        // once.
        callbacks.remove(callback);
    }

    @Override
    public void onResume(Context context) {
        getService(context).onResume(context);
    }

    @Override
    public void onTopicMessage(@NonNull Context context, String msg) {
        getService(context).onTopicMessage(context, msg);
    }

    @Override
    public void onPause(Context context) {
        getService(context).onPause(context);
    }

    @Override
    public void onStop(@NonNull Context context) {
        getService(context).onStop(context);
    }

    @Override
    public void onDestroy(@NonNull Context context) {
        getService(context).onDestroy(context);
    }

    @Override
    public Class<? extends Activity> getLaunchActivityClass(@NonNull Context context) {
        return getService(context).getLaunchActivityClass(context);
    }

    @Override
    public void onRestoreState(Context context, Bundle bundle) {
        getService(context).onRestoreState(context, bundle);
    }

    @Override
    public void onStart(Context context) {
        getService(context).onStart(context);
    }
}
