package homefactory;

/** The screen hosting the device list, told when the list's multi-select popups show and hide. */
public interface Host {
    void onShow();

    void onDismiss();
}
