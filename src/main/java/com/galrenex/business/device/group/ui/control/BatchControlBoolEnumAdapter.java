/*
 * Adapter for a single-choice list of boolean or enum options. The row at selectedPosition gets a
 * B1 background and a visible check mark, and every other row gets B2 with the mark hidden. The
 * first row starts out selected.
 */
package com.galrenex.business.device.group.ui.control;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.business.device.group.R;

import java.util.List;

public class BatchControlBoolEnumAdapter extends BaseQuickAdapter<BooleanSpecs, BaseViewHolder>{
    private int selectedPosition = 0;
    public BatchControlBoolEnumAdapter(@Nullable List<BooleanSpecs> data) {
        this(R.layout.quec_device_group_item_batch_control_bool_enum_pop, data);
    }

    public BatchControlBoolEnumAdapter(int layoutResId, @Nullable List<BooleanSpecs> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BooleanSpecs booleanSpecs) {
        helper.setText(R.id.tv_name,booleanSpecs.getName());
        ImageView iv_choose= helper.getView(R.id.img_choose);
        // The position is looked up from the item in the data list, not taken from the holder.
        int position = getItemPosition(booleanSpecs);
        if (position == selectedPosition){
            helper.setBackgroundResource(R.id.rootView, com.galrenex.ui.config.R.color.B1);
            iv_choose.setVisibility(View.VISIBLE);
        }else {
            helper.setBackgroundResource(R.id.rootView, com.galrenex.ui.config.R.color.B2);
            iv_choose.setVisibility(View.INVISIBLE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index. Rows must be rebound, for example with notifyDataSetChanged, before
     * the highlight moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
