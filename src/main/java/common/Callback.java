package common;

/**
 * Result of a request started through app.ext.RequestEngine: exactly one of onSuccess and onError,
 * then onFinish.
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * @param isOnCallback true when the error was thrown by this callback's own onSuccess
     */
    void onError(Throwable ex, boolean isOnCallback);

    void onFinish();

    /** A callback that also hears how much of a download has arrived. */
    interface ProgressCallback<T> extends Callback<T> {
        void onProgress(long total, long current, boolean isDownloading);
    }
}
