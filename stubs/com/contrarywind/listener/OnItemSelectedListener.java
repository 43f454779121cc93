/* Stand-in for Android-PickerView's item-selected listener (not served). */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
