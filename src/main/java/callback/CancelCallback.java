package callback;

/**
 * A scene action popup was left without a value: the action is removed.
 */
public interface CancelCallback {
    void onCancel();
}
