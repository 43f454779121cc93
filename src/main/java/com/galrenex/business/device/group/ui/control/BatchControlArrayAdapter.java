/*
 * Adapter that shows one input field per array element and remembers what was typed. Each row's
 * data is its array index. convert sets an input filter chosen by inputType and specs, tags the
 * field with the index and restores the saved text. A watcher added once per view holder writes
 * every edit back into values under the field's current tag, and getValue reads from there.
 */
package com.galrenex.business.device.group.ui.control;

import logging.Logger;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.basic.common.utils.InputFilterUtil;
import com.galrenex.business.device.group.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchControlArrayAdapter extends BaseQuickAdapter<Integer, BaseViewHolder>{
    private String inputType;
    private ArraySpecs specs;
    /** The text of each row by array index, kept while the row is scrolled out or its view recycled. */
    private final Map<Integer, String> values = new HashMap<>();
    /**
     * type selects the filter in convert: INT, FLOAT or DOUBLE get a numeric range from
     * arraySpecs, and any other type gets a default filter.
     */
    public BatchControlArrayAdapter(@Nullable List<Integer> data,String type, ArraySpecs arraySpecs) {
        this(R.layout.quec_device_group_item_batch_control_array_pop, data);
        inputType = type;
        specs = arraySpecs;
        Logger.d("BatchControlArrayAdapter","arraySpecs: " + arraySpecs);

    }

    public BatchControlArrayAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    /**
     * Returns null for an index that was never typed into.
     */
    public String getValue(int index) {
        return values.get(index);
    }

    @Override
    protected void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        EditText edtView = viewHolder.getView(R.id.edit_content);
        edtView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the array index that convert bound the field to.
                values.put((Integer) edtView.getTag(), s.toString());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer num) {
        // 获取EditText布局
        EditText edtView = helper.getView(R.id.edit_content);
        try {
            if ("INT".equals(inputType)) {
                // min and max are parsed on every bind. A value that cannot be parsed throws; the
                // catch logs it, and the field is still tagged and filled below.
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
        // The tag must be set before setText, because setText fires the watcher, which stores the
        // text under the tag. In the reverse order, a recycled field would write the restored text
        // under its previous index.
        edtView.setTag(num);
        // A null value for an index not yet typed into empties the field, clearing any text a
        // recycled view still shows.
        edtView.setText(values.get(num));

    }
}
