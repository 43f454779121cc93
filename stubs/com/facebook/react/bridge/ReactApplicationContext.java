/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.bridge;

import android.content.Context;

import java.util.List;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) { super(context.getApplicationContext()); }

    /** Called by the instance manager once the packages' modules are made. */
    public void initializeModules(List<NativeModule> modules) {
        setNativeModules(modules);
        for (NativeModule m : modules) m.initialize();
    }

    public void destroyModules() { destroyContext(); }
}
