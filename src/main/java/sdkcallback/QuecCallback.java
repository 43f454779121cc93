package sdkcallback;

import androidx.annotation.Nullable;

/** A cloud call's outcome in two methods: the data, or the error code, message and cause. */
public interface QuecCallback<T> {
    void onSuccess(@Nullable T data);

    void onError(int code, @Nullable String message, @Nullable Exception e);
}
