/*
 * Shows the child specs of one struct-type model as editable rows and sends the filled-in values
 * for the devices passed in. initData creates the control helper, sets up the list and hands the
 * launch intent to the view model. The view model's LiveData then delivers the model, which
 * becomes structList, and the device list, which goes to the helper. Row taps open the helper's
 * editor, whose result is written back into structList. The selection switch limits submission to
 * checked rows. structList is null until the first model arrives, so the row, selection and submit
 * handlers depend on that emission having happened.
 */
package com.galrenex.business.device.group.ui.control;

import devicecontrol.LocationUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.entity.QuecCommonModel;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupBatchControlStructBinding;
import com.galrenex.business.device.group.model.StructModelBasic;
import com.galrenex.business.device.group.viewModel.BatchControlStructViewModel;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import listener.ViewClickListener;

public class BatchControlStructActivity extends QuecBaseVMActivity<QuecDeviceGroupBatchControlStructBinding, BatchControlStructViewModel> {

    /**
     * Created in initRecyclerView; it renders structList, and its checkbox callbacks feed
     * onItemChecked.
     */
    private BatchControlStructAdapter adapter;
    private ModelBasic modelBasic;
    /**
     * One wrapper per child spec, holding the selection flag, the chosen attribute name and the
     * value. Adapter positions index straight into this list.
     */
    private List<StructModelBasic> structList;
    /**
     * Receives the device list, opens the per-attribute editor and performs the final submit.
     */
    private LocationUtils controlHelper;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Two select-all labels exist, one styled per theme. Only one is visible, but
        // updateSelectionState keeps both texts in step.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(this)) {
            binding.selectAllTextDark.setVisibility(View.VISIBLE);
            binding.selectAllText.setVisibility(View.GONE);
        } else {
            binding.selectAllTextDark.setVisibility(View.GONE);
            binding.selectAllText.setVisibility(View.VISIBLE);
        }

        binding.titleBar.setBackListener(this::onBackClick).updateViews();
        binding.selectAllView.setOnClickListener(this::onSelectAllClick);
        binding.submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                submitControl();
            }
        });
        binding.selectionSwitch.setOnCheckedChangeListener(this::onSelectionModeChanged);
    }

    @NonNull
    @Override
    protected Class<BatchControlStructViewModel> getViewModelClass() {
        return BatchControlStructViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.modelLiveData.observe(this, this::onModelLoaded);
        viewModel.listLiveData.observe(this, this::onListChanged);
    }

    @NonNull
    @Override
    public QuecDeviceGroupBatchControlStructBinding inflateBinding() {
        return QuecDeviceGroupBatchControlStructBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        controlHelper = new LocationUtils();
        initRecyclerView();
        // Called after the adapter exists, because the LiveData callbacks it triggers call
        // adapter.setList.
        viewModel.handleIntent(getIntent());
    }

    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BatchControlStructAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setCheckedChangeListener(this::onItemChecked);
        binding.recyclerView.setAdapter(adapter);
    }

    private void onModelLoaded(ModelBasic model) {
        modelBasic = model;
        // Rebuilt on every emission, so earlier selections and entered values are discarded. A
        // null model leaves an empty list.
        structList = new ArrayList<>();

        if (null != modelBasic) {
            if (!TextUtils.isEmpty(modelBasic.getName())) {
                binding.titleBar.setCenterText(modelBasic.getName()).updateViews();
            }
            // getSpecs() is cast unchecked, so each element must really be a ModelBasic or the
            // loop throws ClassCastException.
            for (ModelBasic child : (List<ModelBasic>) modelBasic.getSpecs()) {
                StructModelBasic m = new StructModelBasic();
                m.setModelBasic(child);
                structList.add(m);
            }
        }

        adapter.setList(structList);
    }

    private void onListChanged(List<DeviceModel> list) {
        controlHelper.updateList(list);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> listAdapter, View view, int position) {
        showAttributeDialog(position);
    }

    private void onItemChecked(int position, boolean checked) {
        // The position comes from the adapter and indexes structList directly; both hold rows in
        // the same order.
        structList.get(position).setSelected(checked);
        updateSelectionState();
    }

    private void onSelectionModeChanged(CompoundButton buttonView, boolean isChecked) {
        // Clears all flags first, so every change of mode starts with no row selected. The
        // adapter's mode switch below rebinds the rows, which unchecks the boxes on screen.
        clearSelection();
        if (isChecked) {
            // Entering selection mode starts with nothing chosen, so submit is dimmed and disabled
            // until updateSelectionState sees a checked row.
            binding.submitButton.setEnabled(false);
            binding.submitButton.setAlpha(0.45f);
            binding.batchBar.setVisibility(View.VISIBLE);
            binding.selectAllView.setVisibility(View.VISIBLE);
            adapter.enableSelectionMode();
        } else {
            // Outside selection mode every row with a value is sent, so submit is always enabled.
            binding.submitButton.setEnabled(true);
            binding.submitButton.setAlpha(1.0f);
            binding.batchBar.setVisibility(View.GONE);
            binding.selectAllView.setVisibility(View.GONE);
            adapter.disableSelectionMode();
        }
    }

    private void onSelectAllClick(View view) {
        toggleSelectAll();
    }

    private void toggleSelectAll() {
        // When every row is selected, all are cleared; otherwise all are selected. For example,
        // with 2 of 3 selected, all 3 become selected.
        boolean allSelected = getSelectedList().size() == getStructCount();
        for (StructModelBasic m : structList) {
            m.setSelected(!allSelected);
        }
        // Rebinding the list refreshes the checkboxes, which are otherwise set only during
        // binding.
        adapter.setList(structList);
        updateSelectionState();
    }

    private List<StructModelBasic> getSelectedList() {
        List<StructModelBasic> selected = new ArrayList<>();
        for (StructModelBasic m : structList) {
            if (m.isSelected()) {
                selected.add(m);
            }
        }
        return selected;
    }

    /**
     * For example, with 3 rows and 2 selected, submit is enabled at full opacity and the labels
     * read "select all". With 3 of 3 selected, the labels switch to "unselect all".
     */
    private void updateSelectionState() {
        int selected = getSelectedList().size();
        binding.submitButton.setEnabled(selected > 0);
        if (selected > 0) {
            binding.submitButton.setAlpha(1.0f);
        } else {
            binding.submitButton.setAlpha(0.45f);
        }

        boolean allSelected = selected == getStructCount();
        if (allSelected) {
            binding.selectAllText.setText(getString(R.string.quec_unselect_all));
            binding.selectAllTextDark.setText(getString(R.string.quec_unselect_all));
        } else {
            binding.selectAllText.setText(getString(R.string.quec_select_all));
            binding.selectAllTextDark.setText(getString(R.string.quec_select_all));
        }
    }

    private int getStructCount() {
        return structList.size();
    }

    private void clearSelection() {
        for (int i = 0; i < structList.size(); i++) {
            structList.get(i).setSelected(false);
        }
    }

    private void showAttributeDialog(int position) {
        StructModelBasic struct = structList.get(position);
        // The callback captures the row position, so the edited value goes back to the row that
        // was tapped.
        controlHelper.showAttributeEditor(context, struct.getModelBasic(), controlHelper, (attrName, value) -> onAttributeUpdated(position, attrName, value));
    }

    private void onAttributeUpdated(int position, String attrName, String value) {
        structList.get(position).setAttributeName(attrName);
        structList.get(position).setValue(value);
        // Redraws only this row, so the attribute name shown in the row updates.
        adapter.notifyItemChanged(position);
    }

    private void submitControl() {
        QuecCommonModel controlModel = new QuecCommonModel();
        JsonArray dataArray = new JsonArray();
        // Recomputed after each row that has a value, from whether anything has been queued. It
        // stays true if no row has a value, or if no row with a value is selected in selection
        // mode.
        boolean hasEmpty = true;

        for (int i = 0; i < structList.size(); i++) {
            // Each queued entry is its own one-property object mapping the spec's code to its
            // string value, so the array holds one object per attribute. For example, with A="1"
            // unselected and C="2" selected in selection mode, A leaves the flag true and C adds
            // {C:"2"} and sets it false.
            JsonObject item = new JsonObject();
            StructModelBasic struct = structList.get(i);
            if (!TextUtils.isEmpty(struct.getValue())) {
                // In selection mode only the selected attributes are sent
                if (binding.selectionSwitch.isChecked()) {
                    if (struct.isSelected()) {
                        item.addProperty(struct.getModelBasic().getCode(), struct.getValue());
                        dataArray.add(item);
                    }
                } else {
                    item.addProperty(struct.getModelBasic().getCode(), struct.getValue());
                    dataArray.add(item);
                }
                hasEmpty = dataArray.size() == 0;
            }
        }

        // hasEmpty is still true only when no entry with a non-empty value is to be sent.
        if (hasEmpty) {
            ToastUtils2.showToast(R.string.quec_control_pls_enter_attr_value);
            return;
        }

        // Places the per-attribute array under the parent struct's code. The helper receives that
        // model serialised as a JSON array string.
        controlModel.withJsonElement(modelBasic.getCode(), dataArray);
        controlHelper.submit(this, modelBasic, controlModel.toJsonArray().toString());
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Puts the device list and the model into the extras under "devicelist" and
     * "module_basic_list". The list is cast to Serializable, so passing a List type that does not
     * implement it throws ClassCastException.
     */
    public static void start(Context context, ModelBasic modelBasic, List<DeviceModel> list) {
        Intent intent = new Intent(context, BatchControlStructActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicelist", (Serializable) list);
        bundle.putSerializable("module_basic_list", modelBasic);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
