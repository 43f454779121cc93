/* Stand-in for Android-PickerView's item-selected listener (not served), under the name its callers import. */
package wheellistener;

public interface WheelItemSelectedListener {
    void onItemSelected(int index);
}
