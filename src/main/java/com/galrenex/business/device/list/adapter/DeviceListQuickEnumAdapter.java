/*
 * Binds enum options to popup rows, showing each option's name and a check icon on the option
 * whose value equals selectedPosition. Callers pick the option with setSelectedPosition; the
 * setter only stores it.
 */
package com.galrenex.business.device.list.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.business.device.list.R;

import java.util.List;

public class DeviceListQuickEnumAdapter extends BaseQuickAdapter<EnumSpecs, BaseViewHolder> {

    private Context context;
    /**
     * Holds an option value, not a list index; -1 means no option is checked.
     */
    private int selectedPosition = -1;

    public DeviceListQuickEnumAdapter(Context context, @Nullable List<EnumSpecs> data) {
        super(R.layout.quec_device_list_quick_enum_pop_item, data);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EnumSpecs item) {
        // With no selection the check icon is hidden, so a recycled holder shows no stale check.
        if(selectedPosition!=-1){
            // Compares the option's own value, so the option with value 3 is checked wherever it
            // sits in the list.
            if (item.getValue() == selectedPosition) {
                holder.setVisible(R.id.iv_enum_item_choose, true);
            }else{
                holder.setGone(R.id.iv_enum_item_choose,true);
            }
        }else{
            holder.setGone(R.id.iv_enum_item_choose,true);
        }
        holder.setText(R.id.tv_enum_item_title,item.getName());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rows already on screen change only when they are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
