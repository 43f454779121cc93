/*
 * Each call builds a new QuecRNGroupModule bound to the context passed in, so no module instance
 * is shared between React contexts.
 */
package com.galrenex.smart.rnplugin.quecrngroupmodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers QuecRNGroupModule with React Native; no view managers.
 */
public class QuecRNGroupModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fixed-size, immutable list holding the one module.
        return Collections.singletonList(new QuecRNGroupModule(reactContext));
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list means this package adds no native UI components.
        return Collections.emptyList();
    }
}
