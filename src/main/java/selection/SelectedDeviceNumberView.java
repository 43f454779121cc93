package selection;

/** The bar that shows how many devices are selected, with a cancel button. */
public interface SelectedDeviceNumberView {
    void show();

    void dismiss();

    void setSelectedCount(int selectedCount);

    void setOnSelectedDeviceNumberListener(SelectedDeviceNumberListener listener);
}
