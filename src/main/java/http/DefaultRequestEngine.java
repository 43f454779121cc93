/*
 * Runs each request on ExtFacade's executor as an OkHttp GET. The body is then either streamed to
 * a file with progress reports or read as a string. A Handle shares a cancel flag between the
 * caller and the worker thread. A cancelled request gets no callbacks at all.
 */
package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ext.ExtFacade;
import app.ext.RequestEngine;
import common.Callback;
import common.RequestHandle;
import common.TaskExecutor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.LibraryInit;

/**
 * The RequestEngine that ExtFacade hands out, on OkHttp: a GET of the params' URL, whose body is
 * saved to the params' file (result: the File) or read as text (result: the String). The callback
 * runs on the executor's thread.
 */
public class DefaultRequestEngine implements RequestEngine {

    /**
     * One client is shared by all requests of this engine.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static void registerInstance() {
        ExtFacade.State.setEngine(new DefaultRequestEngine());
    }

    @Override
    public <T> RequestHandle send(final RequestParams request, final Callback<T> callback) {
        final Handle handle = new Handle();
        TaskExecutor executor = ExtFacade.getExecutor();
        // When no executor exists yet, LibraryInit.prepare runs first so the request can be
        // queued.
        if (executor == null) {
            LibraryInit.prepare();
            executor = ExtFacade.getExecutor();
        }
        executor.execute(() -> run(request, callback, handle));
        return handle;
    }

    /** No response cache is kept: the request goes to the server as send does. */
    @Override
    public <T> RequestHandle sendWithCache(RequestParams request, Callback<T> callback) {
        return send(request, callback);
    }

    @SuppressWarnings("unchecked")
    private <T> void run(RequestParams params, Callback<T> callback, Handle handle) {
        Object result;
        // No method is set on the builder, so OkHttp sends a GET.
        Request.Builder builder = new Request.Builder().url(params.getUri());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // The response is closed when this block ends, so its body must be fully read or saved
        // inside it.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body goes down the same error path as a network
            // failure.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + params.getUri());
            }
            // A set save path makes the result the File. Otherwise the result is the body text.
            if (params.getSaveFilePath() != null) {
                result = save(body, new File(params.getSaveFilePath()), callback, handle);
            } else {
                result = body.string();
            }
        } catch (Throwable e) {
            // Errors reach the callback only while the request is not cancelled, with false
            // meaning the error did not come from the callback itself.
            if (!handle.isCancelled()) {
                callback.onError(e, false);
                callback.onFinish();
            }
            return;
        }
        // A cancel that comes after the body was read still suppresses both onSuccess and
        // onFinish.
        if (handle.isCancelled()) {
            return;
        }
        try {
            // An exception thrown by onSuccess is reported as onError with true, and onFinish
            // still follows.
            callback.onSuccess((T) result);
        } catch (Throwable e) {
            callback.onError(e, true);
        }
        callback.onFinish();
    }

    private File save(ResponseBody body, File file, Callback<?> callback, Handle handle) throws IOException {
        File dir = file.getParentFile();
        // Missing parent folders are created first, and failing to create them fails the download.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // OkHttp gives -1 here when the length is unknown, and that value is passed on to the
        // progress reports.
        long total = body.contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The cancel flag is checked after each read. The thrown IOException reaches run's
                // catch, where the cancelled handle silences every callback.
                if (handle.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                current += n;
                // One report with true follows each read of up to 8192 bytes. For example, a
                // 20000-byte body gives at least three such reports, the last with current 20000.
                if (callback instanceof Callback.ProgressCallback) {
                    ((Callback.ProgressCallback<?>) callback).onProgress(total, current, true);
                }
            }
        }
        // After the streams close, a final report with false marks the end of the download.
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<?>) callback).onProgress(total, current, false);
        }
        return file;
    }

    /**
     * The flag is atomic because cancel is called from the caller's thread while run reads it on
     * the executor's thread.
     */
    private static final class Handle implements RequestHandle {
        private final AtomicBoolean cancelled = new AtomicBoolean();

        @Override
        public void cancel() {
            cancelled.set(true);
        }

        @Override
        public boolean isCancelled() {
            return cancelled.get();
        }
    }
}
