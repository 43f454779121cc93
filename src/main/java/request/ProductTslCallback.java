package request;

/** The raw JSON reply of a cloud call, or why it failed. */
public interface ProductTslCallback {
    void onSuccess(String json);

    void onError(Throwable error);
}
