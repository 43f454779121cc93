/*
 * Picks the default platform component by SDK level. The level is read once, through reflection,
 * when the BuildVersion holder class is first used. An Api34Component is returned for level 34 or
 * higher, or when the level cannot be read; otherwise the base class default is used.
 */
package compat.api;

import component.PlatformComponent;

public class ApiCompat extends platform.BasePlatform {

    // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
    private static final class BuildVersion {
        public static final BuildVersion INSTANCE = new BuildVersion();
        /**
         * Computed at class initialization; any reflection error becomes null instead of an
         * exception.
         */
        public static final Integer SDK_INT = readSdkInt();

        private static Integer readSdkInt() {
            Integer result;
            try {
                Class<?> buildCls = Class.forName("android.os.Build$VERSION");
                java.lang.reflect.Field field = buildCls.getField("SDK_INT");
                Object value = field.get(null);
                result = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable throwable) {
                result = null;
            }

            // Zero or negative values are treated as unknown.
            if (result != null && result > 0) {
                return result;
            }
            return null;
        }
    }

    // An unknown SDK level counts as new enough.
    private boolean isSdkAtLeast(int level) {
        Integer sdkInt = BuildVersion.SDK_INT;
        return sdkInt == null || sdkInt >= level;
    }

    @Override
    public PlatformComponent createDefault() {
        // For example SDK 33 gives super.createDefault(), while 34 or a null level gives
        // Api34Component.
        if (isSdkAtLeast(34)) {
            return new api34.Api34Component();
        }
        return super.createDefault();
    }
}
