package download;

import java.io.File;

/**
 * Result of a file download.
 */
public interface DownloadCallback {
    void onError(Exception e);

    void onSuccess(File file);
}
