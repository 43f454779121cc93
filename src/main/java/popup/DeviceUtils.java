package popup;

/** What a popup's two buttons report: cancel or confirm, with the popup. */
public interface DeviceUtils<T> {
    void onCancel(T popup);

    void onConfirm(T popup);
}
