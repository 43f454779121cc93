/*
 * Lets the app supply its own instance manager and package list, which the React Native framework
 * reads through the overridden getters.
 */
package reactnative;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide React host, set to the instance manager and packages of the open panel.
 */
public class ReactNativeHostImpl extends ReactNativeHost {
    private List<ReactPackage> packages = new ArrayList<>();
    private ReactInstanceManager instanceManager;

    public ReactNativeHostImpl(Application application) {
        super(application);
    }

    @Override
    public List<ReactPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<ReactPackage> packages) {
        this.packages = packages;
    }

    public ReactInstanceManager getInstanceManager() {
        return instanceManager;
    }

    public void setInstanceManager(ReactInstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // With no manager set, this falls back to the base host, which builds its own manager from
        // getPackages, so the packages must be set first in that case.
        return instanceManager != null ? instanceManager : super.getReactInstanceManager();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support stays off, so there is no dev menu and no loading of the bundle from a
        // dev server.
        return false;
    }
}
