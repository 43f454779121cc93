package bundle;

import com.galrenex.basic.common.utils.FileUtils;
import com.galrenex.basic.common.utils.ZipUtils;
import com.galrenex.business.panel.bean.DevicePanelModel;

import java.io.File;
import java.io.IOException;

import devicecache.DeviceCache;
import logging.Logger;
import storage.Paths;

/**
 * Where panel bundles live: built-in business panels in assets/list (&lt;id&gt;.zip, &lt;id&gt;.png,
 * &lt;id&gt;.json, &lt;id&gt;_i18n.json) and their unpacked copies under the panel folder.
 */
public final class BundleFileManager {
    public static final BundleFileManager INSTANCE = new BundleFileManager();
    private static final String TAG = "BundleFileManager";
    private static final String ASSET_DIR = "list";

    private BundleFileManager() {
    }

    public String getPanelFileName(String panelId) {
        return panelId + ".zip";
    }

    public String getPanelImageName(String panelId) {
        return panelId + ".png";
    }

    public String getPanelLanguageName(String panelId) {
        return panelId + "_i18n.json";
    }

    public String getPanelConfigPath(String panelId) {
        return ASSET_DIR + "/" + panelId + ".json";
    }

    public String getPanelAssetPath(String panelId) {
        return ASSET_DIR + "/" + getPanelFileName(panelId);
    }

    public String getPanelI18nPath(String panelId) {
        return ASSET_DIR + "/" + getPanelLanguageName(panelId);
    }

    /** The unpack folder of the panel's UI version. */
    public String getPanelDirPath(DevicePanelModel model) {
        String id = model.getPanelId() != null ? model.getPanelId() : model.getPk();
        String version = model.getResultVersionInfo() != null ? model.getResultVersionInfo().getUiver() : null;
        return FileUtils.joinPath(FileUtils.joinPath(Paths.INSTANCE.getPanelDir(), id), version == null ? "0" : version);
    }

    public String getPanelZipPath(DevicePanelModel model) {
        return getPanelDirPath(model) + ".zip";
    }

    /** The panel's bundle file, or its unpack folder when it is not unpacked yet. */
    public String getPanelPath(DevicePanelModel model) {
        File file = findPanelFile(getPanelDirPath(model));
        return file != null ? file.getPath() : getPanelDirPath(model);
    }

    /** The *.bundle file in the folder or below it, or null. */
    public File findPanelFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = findPanelFile(f.getPath());
                if (found != null) {
                    return found;
                }
            } else if (f.getName().contains(".bundle")) {
                return f;
            }
        }
        return null;
    }

    /** Unpacks the panel zip beside itself (into the folder of its name without ".zip"). */
    public void extractPanel(File zipFile) {
        String path = zipFile.getPath();
        String dir = path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path + "_dir";
        try {
            ZipUtils.unzip(zipFile, new File(dir));
        } catch (IOException e) {
            Logger.e(TAG, "extract " + path + ": " + e.getMessage());
        }
    }

    /** Keeps the device the panel shows. */
    public void saveDeviceInfo(String deviceJson) {
        DeviceCache.instance.put(deviceJson);
        DeviceCache.instance.persist(deviceJson);
    }
}
