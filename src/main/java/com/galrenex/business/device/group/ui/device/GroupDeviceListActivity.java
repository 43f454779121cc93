/*
 * Shows the devices of one device group, passed as a serializable "item" extra, in a vertical list
 * built from the device list module's adapter. initView sets the title to the group name and
 * installs the adapter. initData then requests the first page of the group's devices by group id
 * and, on success, replaces the adapter's list with the parsed page. initData uses the adapter
 * field, so initView must have run first. With no group extra, the title is empty and no request
 * is made.
 */
package com.galrenex.business.device.group.ui.device;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.network.HttpMethod;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupActivityGroupDeviceListBinding;
import com.galrenex.business.device.group.model.DeviceGroupData;
import com.galrenex.business.device.list.api.DeviceListApi;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity;

import java.util.HashMap;

import iot.device.endpoints.DeviceApiUrls;

/** The devices of one device group (folder), given as the "item" extra. */
public class GroupDeviceListActivity extends QuecBaseActivity<QuecDeviceGroupActivityGroupDeviceListBinding> {
    private BaseQuickAdapter adapter;

    @Override
    public QuecDeviceGroupActivityGroupDeviceListBinding inflateBinding() {
        return QuecDeviceGroupActivityGroupDeviceListBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        DeviceGroupData group = (DeviceGroupData) getIntent().getSerializableExtra("item");
        binding.titleBar.setBackListener(v -> finish());
        binding.titleBar.setCenterText(group == null ? "" : group.getName());
        binding.titleBar.updateViews();
        adapter = DeviceListApi.getInstance().createAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        // The extra is read again rather than kept from initView. A missing extra ends here and
        // leaves the list empty.
        DeviceGroupData group = (DeviceGroupData) getIntent().getSerializableExtra("item");
        if (group == null) {
            return;
        }
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("dgid", group.getDgid());
        // Only page 1 with up to 100 devices is requested, so a group with more devices shows its
        // first 100.
        query.put("page", "1");
        query.put("pageSize", "100");
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.getGroupDeviceListUrl(), HttpMethod.GET, null, params, raw -> {
            // On failure nothing is shown or reported, and the list keeps its previous content.
            if (raw.isSuccess()) {
                adapter.setList(JsonUtils.INSTANCE.parsePageResult(raw.getData(), DeviceModel.class).getData().getList());
            }
        });
    }
}
