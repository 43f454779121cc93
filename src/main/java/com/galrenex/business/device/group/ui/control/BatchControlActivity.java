/*
 * Screen that lists the controllable properties for a batch of devices and opens an input popup
 * for the one tapped. start passes the device list as a serializable extra. initView shows the
 * list's size, and initData hands the intent to the view model. The view model's itemsData fills
 * the adapter, and its submitData is forwarded to controller. Tapping a row passes the row's
 * ModelBasic and controller to controller.showPopup.
 */
package com.galrenex.business.device.group.ui.control;

import control.LocationUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.basic.common.utils.DeviceUtils;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupActivityBatchControlBinding;
import com.galrenex.business.device.group.viewModel.BatchControlViewModel;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import java.io.Serializable;
import java.util.List;

public class BatchControlActivity extends QuecBaseVMActivity<QuecDeviceGroupActivityBatchControlBinding, BatchControlViewModel> {
    private BatchControlAdapter adapter;
    private LocationUtils controller;

    public static void start(Activity activity, List<DeviceModel> devices) {
        Intent intent = new Intent(activity, BatchControlActivity.class);
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList; otherwise this cast
        // throws ClassCastException.
        bundle.putSerializable("devicelist", (Serializable) devices);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void onSubmitList(List list) {
        controller.updateList(list);
    }

    private void updateList(List list) {
        adapter.setList(list);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter adapter2, View view, int position) {
        // Ignores rapid repeat taps so that one tap opens only one popup.
        if (ClickUtils.isFastClick()) {
            return;
        }
        List<ModelBasic> data = adapter2.getData();
        ModelBasic model = data.get(position);
        controller.showPopup(this, model, controller);
    }

    private void initAdapter() {
        adapter = new BatchControlAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initAdapter();
        binding.titleBar.setBackListener(this::onBackClick).updateViews();
        Intent intent = getIntent();
        Serializable integer = intent.getSerializableExtra("devicelist");
        // Only the count is read here; the list itself reaches the adapter through viewModel.init
        // and itemsData. A missing extra, or one that is not a List, leaves the count text unset.
        if (integer != null) {
            if (integer instanceof List) {
                List list = (List) integer;
                binding.countText.setText(DeviceUtils.format(getString(R.string.quec_format_num), list.size()));

            }
        }
    }

    @NonNull
    @Override
    public QuecDeviceGroupActivityBatchControlBinding inflateBinding() {
        return QuecDeviceGroupActivityBatchControlBinding.inflate(getLayoutInflater());
    }

    @NonNull
    @Override
    protected Class<BatchControlViewModel> getViewModelClass() {
        return BatchControlViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.itemsData.observe(this, this::updateList);
        viewModel.submitData.observe(this, this::onSubmitList);
    }

    @Override
    public void initData() {
        // controller must exist before the view model posts submitData, because onSubmitList
        // forwards that data to it.
        controller = new LocationUtils();
        this.viewModel.init(getIntent());
    }
}
