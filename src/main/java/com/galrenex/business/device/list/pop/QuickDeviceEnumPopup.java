/*
 * Shows a bottom-anchored list of enum options for one quick-operation function, parsed from the
 * function's JSON specs, and marks the current value. On confirm it reports the chosen spec
 * together with the device id, group id, function code and function id. onViewCreated builds the
 * adapter, loads the specs and then wires the buttons. updateFunction swaps the device, group and
 * function and reloads. The adapter's "selected position" holds a spec value rather than a row
 * index, and confirm looks the spec up by that value.
 */
package com.galrenex.business.device.list.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.adapter.DeviceListQuickEnumAdapter;
import com.galrenex.business.device.list.databinding.QuecDeviceListQuickEnumPopBinding;

import com.galrenex.basic.common.utils.JsonUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class QuickDeviceEnumPopup extends BasePopupWindow implements OnItemChildClickListener, View.OnClickListener, OnItemClickListener {
    private QuecDeviceListQuickEnumPopBinding binding;
    private QuickOperationSettingsBean.CommonFunctionsBean function;
    private DeviceListQuickEnumAdapter adapter;
    private OnSpecSelectedListener listener;
    private String deviceId;
    private String groupId;


    public QuickDeviceEnumPopup(Context context, String groupId, String deviceId, QuickOperationSettingsBean.CommonFunctionsBean function) {
        super(context);
        this.function = function;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.setContentView(R.layout.quec_device_list_quick_enum_pop);
        this.setPopupGravity(Gravity.BOTTOM);
    }

    private void setupAdapter() {
        binding.tvTitle.setText(this.function.getName());
        adapter = new DeviceListQuickEnumAdapter(getContext(), null);
        adapter.setOnItemClickListener(this);
        binding.rvEnum.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvEnum.setAdapter(adapter);
    }

    private void loadSpecs() {
        // The specs are parsed from JSON on every load.
        List<EnumSpecs> specsList = JsonUtils.fromJsonList(EnumSpecs.class, function.getSpecs());
        adapter.setNewInstance(specsList);
        Object value = function.getValue();
        // With no current value, the first spec's value is used, so at least one spec is required
        // in that case.
        if (value == null) {
            value = specsList.get(0).getValue();
        }
        // Going through String and double accepts both numeric and text values; for example 2.0
        // gives "2.0", then 2.0, then 2, and 2.7 truncates to 2.
        int selectedValue = (int) Double.parseDouble(String.valueOf(value));
        // Passes the spec value, not a row index; findSpecByValue and onItemClick use the same
        // meaning.
        adapter.setSelectedPosition(selectedValue);
    }

    private void bindListeners() {
        //关闭
        binding.closeView.setOnClickListener(this);
        binding.cancelView.setOnClickListener(this);
        //确定
        binding.confirmView.setOnClickListener(this);
    }

    /**
     * 更新数据
     */
    public void updateFunction(String deviceId, String groupId, QuickOperationSettingsBean.CommonFunctionsBean function) {
        this.function = function;
        this.deviceId = deviceId;
        this.groupId = groupId;
        // Needs the adapter from onViewCreated, since loadSpecs writes to it directly.
        this.loadSpecs();
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        this.binding = QuecDeviceListQuickEnumPopBinding.bind(contentView);
        this.setupAdapter();
        this.loadSpecs();
        this.bindListeners();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

    }

    @Override
    public void onClick(View v) {
        // Close and cancel share this path and only dismiss.
        if (v == binding.closeView || v == binding.cancelView) {
            dismiss();
            return;
        }
        if (binding.confirmView == v) {
            if (listener != null) {
                // If no listener is set or no spec matches, nothing is reported, but the popup is
                // still dismissed below.
                EnumSpecs spec = findSpecByValue(adapter.getSelectedPosition());
                if (spec != null) {
                    listener.onSpecSelected(deviceId, groupId, function.getCode(), function.getId(), spec);
                }
            }
            dismiss();
        }
    }

    /**
     * Parses the specs again from the current function and returns the first spec whose value
     * equals the stored selection, or null when none matches.
     */
    private EnumSpecs findSpecByValue(int selectedPosition) {
        List<EnumSpecs> specs = JsonUtils.fromJsonList(EnumSpecs.class, function.getSpecs());
        for (EnumSpecs spec : specs) {
            if (spec.getValue() == selectedPosition) {
                return spec;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Rows hold EnumSpecs items, so the tapped row's value becomes the selection.
        EnumSpecs spec = (EnumSpecs) adapter.getItem(position);
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(spec.getValue());
            // A full refresh redraws every row, which clears the old highlight along with drawing
            // the new one.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the device id from the constructor or from the last updateFunction call.
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    public void setListener(OnSpecSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSpecSelectedListener {
        void onSpecSelected(String deviceId, String groupId, String code, int id, EnumSpecs spec);
    }
}
