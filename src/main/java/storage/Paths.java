package storage;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.io.File;

/**
 * Folders of stored data.
 */
public final class Paths {
    public static final Paths INSTANCE = new Paths();

    private Paths() {
    }

    /** Where business panels and panel translations are kept. */
    public String getPanelDir() {
        File dir = new File(QuecBaseApp.getInstance().getFilesDir(), "panel");
        dir.mkdirs();
        return dir.getPath();
    }
}
