/*
 * Binds the struct rows for the batch control screen: the spec's name, the chosen attribute name,
 * and a checkbox that appears only in selection mode. Checkbox changes are reported to the screen
 * by row position through CheckedChangeListener.
 */
package com.galrenex.business.device.group.ui.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.model.StructModelBasic;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

public class BatchControlStructAdapter extends BaseQuickAdapter<StructModelBasic, BaseViewHolder> {

    /**
     * Read during binding; the enable and disable methods call notifyDataSetChanged so every
     * visible row rebinds with the new mode.
     */
    private boolean selectionMode = false;
    private CheckedChangeListener checkedChangeListener;

    public interface CheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public BatchControlStructAdapter() {
        this(R.layout.quec_device_group_item_batch_control_struct);
    }

    public BatchControlStructAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void enableSelectionMode() {
        selectionMode = true;
        notifyDataSetChanged();
    }

    public void disableSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StructModelBasic item) {
        holder.setText(R.id.tv_name, item.getModelBasic().getName());
        holder.setText(R.id.tv_attr_name, item.getAttributeName());

        // The theme-specific checkbox background is reapplied on every bind because views are
        // reused between rows.
        CheckBox checkBox = holder.getView(R.id.checkbox);
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(getContext())) {
            checkBox.setBackgroundResource(R.drawable.quec_device_group_checkbox_dark);
        } else {
            checkBox.setBackgroundResource(R.drawable.quec_device_group_checkbox);
        }
        // The listener is removed before setChecked so that restoring a reused view's state does
        // not report a change for whichever row the view last showed.
        checkBox.setOnCheckedChangeListener(null);

        if (selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelected());
            checkBox.setOnCheckedChangeListener((button, isChecked) -> onItemCheckedChanged(item, button, isChecked));
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    private void onItemCheckedChanged(StructModelBasic item, CompoundButton button, boolean isChecked) {
        if (null != checkedChangeListener) {
            // The row index is looked up from the item when the box is toggled, not captured at
            // bind time, so it follows the item if rows have moved since binding.
            checkedChangeListener.onCheckedChanged(getItemPosition(item), isChecked);
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
