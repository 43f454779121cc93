package com.galrenex.business.device.group.ui.control;

import logging.Logger;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.basic.common.utils.InputFilterUtil;
import com.galrenex.business.device.group.R;

import java.util.List;

/**
 * Each row is an edit field for one array element. The input filter depends on the element type.
 */
public class BatchControlArrayAdapter extends BaseQuickAdapter<Integer, BaseViewHolder>{
    private String inputType;
    private ArraySpecs specs;
    public BatchControlArrayAdapter(@Nullable List<Integer> data,String type, ArraySpecs arraySpecs) {
        this(R.layout.quec_device_group_item_batch_control_array_pop, data);
        inputType = type;
        specs = arraySpecs;
        Logger.d("BatchControlArrayAdapter","arraySpecs: " + arraySpecs);

    }

    public BatchControlArrayAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer num) {
        // 获取EditText布局
        EditText edtView = helper.getView(R.id.edit_content);
        // INT gets an integer range and FLOAT or DOUBLE a double range, both taken from specs.min
        // and specs.max. Any other type gets the default filter. Without specs both bounds are
        // null.
        try {
            if ("INT".equals(inputType)) {
                InputFilterUtil.setIntRange(edtView,
                        specs != null ? Integer.valueOf(specs.min) : null,
                        specs != null ? Integer.valueOf(specs.max) : null);
            } else if ("FLOAT".equals(inputType) || "DOUBLE".equals(inputType)) {
                InputFilterUtil.setDoubleRange(edtView,
                        specs != null ? Double.valueOf(specs.min) : null,
                        specs != null ? Double.valueOf(specs.max) : null);
            } else {
                InputFilterUtil.setDefaultFilter(edtView);
            }
        } catch (Exception e) {
            Logger.e("BatchControlArrayAdapter", e);
        }

    }
}
