package popup;

/**
 * The Wi-Fi switch dialogs' two buttons, cancel or confirm, with the dialog. (The same role as
 * DeviceUtils; the Wi-Fi switch screen also imports the Wi-Fi item named DeviceUtils.)
 */
public interface DialogCallback<T> {
    void onCancel(T dialog);

    void onConfirm(T dialog);
}
