/*
 * Shows a popup listing the model's specs as selectable rows, with a maximum height of the screen
 * minus the system bars. Tapping a row marks it as selected in the adapter. Confirm reads the
 * selected spec as a BooleanSpecs. It then passes that spec's name and value to the save listener,
 * or sends the value through the control callback.
 */
package com.galrenex.business.device.group.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.utils.BarUtils;
import com.galrenex.basic.common.utils.ScreenUtils;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlBoolBinding;
import com.galrenex.business.device.group.ui.control.BatchControlBoolEnumAdapter;

import java.util.List;

public class BatchControlBoolEnumPop extends BatchControlBasePopup {
    private final ModelBasic model;
    private QuecDeviceGroupPopBatchControlBoolBinding binding;

    public BatchControlBoolEnumPop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        // Example: a 2400-pixel screen with an 80-pixel status bar and a 120-pixel navigation bar
        // gives 2400 - 80 - 120 = 2200.
        setMaxHeight(ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavigationBarHeight());
        setContentView(R.layout.quec_device_group_pop_batch_control_bool);
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        super.onViewCreated(v);
        binding = QuecDeviceGroupPopBatchControlBoolBinding.bind(v);
        initViews();
    }

    private void initViews() {
        binding.tvCancel.setOnClickListener(this::onCancel);

        // Without a model, no rows or submit handler are set up.
        if (model == null) return;
        binding.tvTitle.setText(model.getName());

        // 初始化 RecyclerView
        List items = model.getSpecs();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BatchControlBoolEnumAdapter adapter = new BatchControlBoolEnumAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        // Each tap stores the new position and redraws every row, so the previously highlighted
        // row is cleared.
        adapter.setOnItemClickListener((a, v, position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });

        binding.tvSubmit.setOnClickListener(v -> onConfirm(items, adapter, v));
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void onConfirm(List items, BatchControlBoolEnumAdapter adapter, View v) {
        // The adapter's selected position indexes items directly, so it must fall within the list,
        // and every spec is expected to be a BooleanSpecs.
        String value = ((BooleanSpecs) items.get(adapter.getSelectedPosition())).getValue();
        if (saveListener != null) {
            // Unlike the array and color popups, the save listener gets the spec's name as display
            // text and its value separately.
            saveListener.accept(((BooleanSpecs) items.get(adapter.getSelectedPosition())).getName(), value);
        } else {
            callback.sendControl(getContext(), model, value);
        }
        dismiss();
    }
}
