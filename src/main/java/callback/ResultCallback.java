package callback;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.entity.QuecResult;

import kotlin.Unit;

/**
 * The result of an asynchronous call: the data on success, or the failed result (code, message).
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(@NonNull QuecResult<Unit> result);
}
