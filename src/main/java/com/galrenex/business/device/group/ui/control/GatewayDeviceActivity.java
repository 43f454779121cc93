/*
 * Lists the child devices of a gateway, using a list adapter supplied by DeviceListApi. initView
 * builds the list and initData passes the intent to the view model. The view model publishes the
 * child list and the gateway device. The child list either fills the list and refreshes the
 * inherited indexByKey and OTA-plan state, or shows an empty state. The device sets the title bar
 * and the detail button, which opens the device's detail page through DeviceListApi.
 */
package com.galrenex.business.device.group.ui.control;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupActivityGatewayDeviceBinding;
import com.galrenex.business.device.group.ui.BaseDeviceGroupActivity;
import com.galrenex.business.device.group.viewModel.GatewayDeviceViewModel;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;

import java.util.List;
import listener.ViewClickListener;

public class GatewayDeviceActivity extends BaseDeviceGroupActivity<QuecDeviceGroupActivityGatewayDeviceBinding, GatewayDeviceViewModel> {

    /**
     * Created in initView and exposed to the base class through getAdapter, so it is null until
     * initView has run.
     */
    private BaseQuickAdapter adapter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after super.initView, so the adapter exists before initData starts the view model
        // and its LiveData can deliver a list.
        initRecyclerView();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected @NonNull Class<GatewayDeviceViewModel> getViewModelClass() {
        return GatewayDeviceViewModel.class;
    }

    @Override
    public void observeData() {
        viewModel.childListLiveData.observe(this, this::onChildListChanged);
        viewModel.deviceLiveData.observe(this, this::bindDevice);
    }

    @NonNull
    @Override
    public QuecDeviceGroupActivityGatewayDeviceBinding inflateBinding() {
        return QuecDeviceGroupActivityGatewayDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        viewModel.parseIntent(getIntent());
    }

    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = DeviceListApi.getInstance().createAdapter(context);
        binding.recyclerView.setAdapter(adapter);
    }

    private void onChildListChanged(List<DeviceModel> list) {
        // Both null and empty lists show the empty state. That branch leaves the adapter's
        // previous rows in place but hides them with contentView.
        if (null != list && !list.isEmpty()) {
            binding.emptyState.container.setVisibility(View.GONE);
            binding.contentView.setVisibility(View.VISIBLE);
            adapter.setList(list);
            // The inherited index is cleared before submitOtaPlans runs, so it is built only from
            // the newly delivered list.
            indexByKey.clear();
            submitOtaPlans(list);
        } else {
            binding.emptyState.container.setVisibility(View.VISIBLE);
            binding.contentView.setVisibility(View.GONE);
            binding.emptyState.message.setText(getString(R.string.quec_the_device_no_child_device));
            // The empty state here shows only the no-child-device message, without the icon.
            binding.emptyState.emptyIcon.setVisibility(View.GONE);
        }
    }

    private void bindDevice(DeviceModel model) {
        // Runs on every device emission, resetting the title to the product name and rebinding all
        // title-bar listeners.
        binding.titleBar.setCenterText(model.getProductName())
                .setBackListener(this::onBackClick)
                .setRightListener(GatewayDeviceActivity::onMoreClick)
                .setRight2Listener(GatewayDeviceActivity::onHelpClick)
                .updateViews();

        // A new listener is set on each emission, so the detail button always opens the most
        // recently delivered device.
        binding.detailButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                openDeviceDetail(model);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void onMoreClick(View view) {
    }

    private static void onHelpClick(View view) {
    }

    private void openDeviceDetail(DeviceModel model) {
        DeviceListApi.getInstance().openDetail(context, model);
    }
}
