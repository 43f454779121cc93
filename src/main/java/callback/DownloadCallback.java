package callback;

import java.io.File;

import common.Callback;

/** Callback of a file download through app.ext.RequestEngine: progress, then the saved file. */
public abstract class DownloadCallback implements Callback.ProgressCallback<File> {

    @Override
    public void onProgress(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onFinish() {
    }
}
