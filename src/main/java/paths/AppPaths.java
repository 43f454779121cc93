package paths;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.io.File;

/**
 * Folders of the app's own files.
 */
public final class AppPaths {
    public static final AppPaths instance = new AppPaths();

    private AppPaths() {
    }

    /** Where downloaded and unpacked panel bundles live. */
    public String getBundleRoot() {
        File dir = new File(QuecBaseApp.getInstance().getFilesDir(), "rn_bundle");
        dir.mkdirs();
        return dir.getPath();
    }
}
