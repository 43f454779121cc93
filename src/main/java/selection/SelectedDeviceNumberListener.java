package selection;

/** Called when the user leaves the selection from the selected-count bar. */
public interface SelectedDeviceNumberListener {
    void onCancel();
}
