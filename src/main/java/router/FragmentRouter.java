package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * The app's route table: a route name maps to an Activity or Fragment class. Activities are
 * started by {@link #navigate}, fragments are made by {@link #createFragment}.
 */
public class FragmentRouter {

    private static final String TAG = "FragmentRouter";
    private static final FragmentRouter INSTANCE = new FragmentRouter();

    private final Map<String, Class<?>> routes = new HashMap<>();

    public static FragmentRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String route, Class<?> cls) {
        routes.put(route, cls);
    }

    /** The class registered under the route, or null. */
    public synchronized Class<?> findClass(String route) {
        return routes.get(route);
    }

    /**
     * Starts the activity of the route with the bundle as extras (a route of NavigationRouter.WebPage
     * opens the bundle's web page); false when there is none.
     */
    public boolean navigate(Context context, String route, Bundle bundle) {
        Class<?> cls = findClass(route);
        if (cls == NavigationRouter.WebPage.class && bundle != null && context instanceof Activity) {
            NavigationRouter.WebPage.start((Activity) context, bundle);
            return true;
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            Logger.w(TAG, "no activity registered as " + route);
            return false;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** A new fragment of the route with the bundle as arguments, or null when there is none. */
    public Fragment createFragment(Context context, String route, Bundle bundle) {
        Class<?> cls = findClass(route);
        if (cls == null || !Fragment.class.isAssignableFrom(cls)) {
            Logger.w(TAG, "no fragment registered as " + route);
            return null;
        }
        try {
            Fragment fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Starts the activity of the route with the intent (its flags and extras); false when there is none. */
    public boolean navigateWithIntent(Context context, String route, Intent intent) {
        Class<?> cls = findClass(route);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            Logger.w(TAG, "no activity registered as " + route);
            return false;
        }
        context.startActivity(intent.setClass(context, cls));
        return true;
    }
}
