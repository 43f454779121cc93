/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.uimanager;

import android.view.View;

/** Makes the native view of a JS component; the UI manager calls its @ReactProp setters. */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    /** A command JS sends to the view (UIManager.dispatchViewManagerCommand). */
    public void receiveCommand(T view, String commandId, com.facebook.react.bridge.ReadableArray args) {
    }
}
