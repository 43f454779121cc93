package callback;

/**
 * The outcome of a picker popup: confirmed or cancelled. A touch outside it cancels it; the
 * popup's own action (a weekday picker's confirm) confirms it.
 */
public interface PopupCallback<T> {
    void onConfirm(T popup);

    void onCancel(T popup);

    default void onOutsideTouch(T popup) {
        onCancel(popup);
    }

    default void onPopupAction(T popup) {
        onConfirm(popup);
    }
}
