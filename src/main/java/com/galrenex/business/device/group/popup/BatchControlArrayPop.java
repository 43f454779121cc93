/*
 * Shows a popup with one editable row per element of an array property, capped at three quarters
 * of the screen height. The constructor sets the height and layout, then onViewCreated binds the
 * views and builds the rows from the model's first spec. On submit, the non-empty row values are
 * collected and serialized as a JSON array. That array goes to the save listener if one is set,
 * and otherwise is sent through the control callback.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.basic.common.utils.ScreenUtils;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlArrayBinding;
import com.galrenex.business.device.group.ui.control.BatchControlArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class BatchControlArrayPop extends BatchControlBasePopup {
    private final ModelBasic model;
    private QuecDeviceGroupPopBatchControlArrayBinding binding;

    public BatchControlArrayPop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        setMaxHeight(getPopupHeight());
        setContentView(R.layout.quec_device_group_pop_batch_control_array);
    }

    private int getPopupHeight() {
        // Uses integer arithmetic: on a 2400-pixel screen, 2400 * 3 / 4 = 1800.
        return ScreenUtils.getScreenHeight() * 3 / 4;
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        super.onViewCreated(v);
        binding = QuecDeviceGroupPopBatchControlArrayBinding.bind(v);
        initViews();
    }

    private void initViews() {
        binding.tvCancel.setOnClickListener(this::onCancel);

        // With no model, only cancel is wired, so the submit button does nothing and the popup can
        // only be dismissed.
        if (model == null) return;
        binding.tvTitle.setText(model.getName());

        // Only the first spec is read, and it must be an ArraySpecs; size is parsed from a string,
        // so a non-numeric size throws NumberFormatException.
        ArraySpecs specs = (ArraySpecs) model.getSpecs().get(0);
        // 生成序号列表
        List<Integer> data = new ArrayList<>();
        int size = Integer.parseInt(specs.getSize());
        String dataType = specs.getDataType();
        // Builds one index per array element: size "3" gives [0, 1, 2], and size 0 gives no rows.
        for (int i = 0; i < size; i++) {
            data.add(i);
        }

        // 初始化 RecyclerView
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BatchControlArrayAdapter adapter = new BatchControlArrayAdapter(data, dataType, specs);
        binding.recyclerView.setAdapter(adapter);

        // The adapter is captured so that confirm reads the values typed into its rows.
        binding.tvSubmit.setOnClickListener(v -> onConfirm(adapter, v));
    }

    /**
     * 收集所有 EditText 的值
     */
    private List<String> collectValues(BatchControlArrayAdapter adapter) {
        List<String> values = new ArrayList<>();

        for (int i = 0; i < adapter.getData().size(); i++) {
            // Empty rows are skipped, so the list keeps row order but not row index. Filling rows 0
            // and 2 gives a two-element list.
            String value = adapter.getValue(i);
            if (!TextUtils.isEmpty(value)) {
                values.add(value);
            }
        }
        return values;
    }


    private void onCancel(View v) {
        dismiss();
    }

    private void onConfirm(BatchControlArrayAdapter adapter, View v) {
        List<String> values = collectValues(adapter);
        // If every row is empty, a prompt toast is shown and the popup stays open.
        if (values.isEmpty()) {
            ToastUtils2.showToast(getContext().getString(R.string.quec_control_pls_enter_attr_value));
            return;
        }

        // The same JSON string is passed as both the display text and the value; without a save
        // listener, callback must have been set beforehand.
        String value = JsonUtils.INSTANCE.toJson(values);
        if (saveListener != null) {
            saveListener.accept(value, value);
        } else {
            callback.sendControl(getContext(), model, value);
        }
        dismiss();
    }
}
