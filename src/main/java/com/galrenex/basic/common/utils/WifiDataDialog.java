/*
 * Downloads a URL to a file on one shared background thread, so downloads run one at a time in
 * call order, each reporting its file or its error to the callback from that thread.
 */
package com.galrenex.basic.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (a panel bundle) into a folder, under the file name of its URL.
 */
public final class WifiDataDialog {
    private static final WifiDataDialog INSTANCE = new WifiDataDialog();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    public static WifiDataDialog getInstance() {
        return INSTANCE;
    }

    /** extension: the file type expected (from the URL); the callback runs on a worker thread. */
    public void download(Context context, String url, String dir, String extension, DownloadCallback callback) {
        io.execute(() -> {
            // The name comes from the URL with its query cut off; a file of the same name in the
            // folder is overwritten.
            File out = new File(dir, FileUtils.getFileName(url.split("\\?")[0]));
            out.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-success status or a missing body fails with the status code and is
                    // reported through onError like a network error.
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                // This call is inside the try, so an exception thrown by onSuccess also reaches
                // onError.
                callback.onSuccess(out);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }
}
