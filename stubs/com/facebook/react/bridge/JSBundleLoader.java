/* Stand-in for React Native (com.facebook.react:react-android, old architecture), which no registry serves at a
 * version this app can use: the members the app calls, in plain Java. There is no JavaScript runtime. */
package com.facebook.react.bridge;

/** Where the bundle comes from; with no JavaScript runtime here it is only named. */
public class JSBundleLoader {
    private final String source;

    private JSBundleLoader(String source) { this.source = source; }

    public static JSBundleLoader createFileLoader(String fileName) { return new JSBundleLoader(fileName); }

    public static JSBundleLoader createCachedBundleFromNetworkLoader(String sourceURL, String cachedFileLocation) {
        return new JSBundleLoader(sourceURL);
    }

    public String getSource() { return source; }
}
