/*
 * Shows a selectable list of the user's devices, leaving out those already in the auto-upgrade
 * list, and hands the picked ones to the view model. showPopup subscribes to the view model's page
 * LiveData, requests the first page and opens the window. Each page that arrives is filtered
 * against the list given to setDevices and replaces the rows. Selection flags live on the row
 * models and are collected on confirm. Dismissing the popup unsubscribes.
 */
package com.galrenex.business.ota.upgrade.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.bean.AutoUpgradeModel;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;
import com.galrenex.business.ota.upgrade.databinding.QuecOtaUpgradeAddDevicePopBinding;
import com.galrenex.business.ota.upgrade.ui.autoUpgrade.AutoUpgradeViewModel;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Picks devices of the user that are not yet in the auto-upgrade list and adds the picked ones
 * through the view model.
 */
public class AddDevicePopup extends BasePopupWindow {
    /**
     * Only page 1 is requested, so at most 100 devices can be offered.
     */
    private static final int PAGE_SIZE = 100;

    private final AutoUpgradeViewModel viewModel;
    private final QuecOtaUpgradeAddDevicePopBinding binding;
    private final BaseQuickAdapter<AutoUpgradeModel, BaseViewHolder> adapter;
    /**
     * Kept in a field so that the instance registered in showPopup is the same one removed in
     * onDismiss.
     */
    private final Observer<QuecPageResponse<AutoUpgradeModel>> pageObserver = this::onCandidates;
    private List<UpgradeDevice> devices = new ArrayList<>();

    public AddDevicePopup(Context context, AutoUpgradeViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // The content view is set before bind, which reads it through getContentView().
        setContentView(R.layout.quec_ota_upgrade_add_device_pop);
        binding = QuecOtaUpgradeAddDevicePopBinding.bind(getContentView());
        adapter = new BaseQuickAdapter<AutoUpgradeModel, BaseViewHolder>(R.layout.quec_ota_upgrade_item_add_device) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AutoUpgradeModel item) {
                holder.setText(R.id.tv_device_name, item.getDeviceName() == null ? item.getDk() : item.getDeviceName());
                holder.setImageResource(R.id.iv_check, item.isSelected()
                        ? R.mipmap.quec_ota_upgrade_switch_on : R.mipmap.quec_ota_upgrade_switch_off);
            }
        };
        // A tap flips the flag on the model itself and redraws only that row. Selections therefore
        // last until setList replaces the data.
        adapter.setOnItemClickListener((a, view, position) -> {
            AutoUpgradeModel item = adapter.getData().get(position);
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
        binding.tvCancel.setOnClickListener(v -> dismiss());
        // Confirm leaves the popup open; only cancel dismisses it here.
        binding.tvConfirm.setOnClickListener(this::onConfirm);
    }

    public void setOutsideTouchable(boolean touchable) {
        setOutSideTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        getPopupWindow().setFocusable(focusable);
    }

    /** The devices already in the auto-upgrade list; they are not offered. */
    public void setDevices(List<UpgradeDevice> devices) {
        // Null becomes an empty list, so isListed can loop without a null check. A non-null list
        // is kept by reference.
        this.devices = devices == null ? new ArrayList<>() : devices;
    }

    public void showPopup() {
        // Clears the previous rows and their selections before the new page loads.
        adapter.setList(new ArrayList<>());
        // observeForever has no lifecycle owner, so this observer stays registered until onDismiss
        // removes it.
        viewModel.autoUpgradePageData.observeForever(pageObserver);
        viewModel.loadAutoUpgradeList(1, PAGE_SIZE);
        showPopupWindow();
    }

    @Override
    public void onDismiss() {
        viewModel.autoUpgradePageData.removeObserver(pageObserver);
        super.onDismiss();
    }

    /**
     * Filters the page down to the candidates and replaces every row; a null page or a null list
     * clears the rows.
     */
    private void onCandidates(QuecPageResponse<AutoUpgradeModel> page) {
        List<AutoUpgradeModel> candidates = new ArrayList<>();
        if (page != null && page.getList() != null) {
            for (AutoUpgradeModel model : page.getList()) {
                if (!isListed(model)) {
                    candidates.add(model);
                }
            }
        }
        adapter.setList(candidates);
    }

    private boolean isListed(AutoUpgradeModel model) {
        for (UpgradeDevice device : devices) {
            // A device counts as listed only when both dk and pk match. TextUtils.equals treats
            // two nulls as equal. For example, listed P1/D1 hides the model P1/D1 but not P1/D2.
            if (TextUtils.equals(device.getDk(), model.getDk()) && TextUtils.equals(device.getPk(), model.getPk())) {
                return true;
            }
        }
        return false;
    }

    private void onConfirm(View view) {
        List<AutoUpgradeModel> selected = new ArrayList<>();
        for (AutoUpgradeModel model : adapter.getData()) {
            if (model.isSelected()) {
                selected.add(model);
            }
        }
        // With nothing selected, the view model is not called.
        if (!selected.isEmpty()) {
            viewModel.addDevices(selected);
        }
    }
}
