package com.galrenex.business.device.list.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.databinding.QuecDeviceListShareActivityBinding;
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpMethod;
import iot.device.endpoints.DeviceApiUrls;
import ui.toast.ToastUtils2;

/**
 * The share screen (route "device_share_activity") of a device (extras "pk", "dk") or of a group
 * device (extra "gdid"), titled with the extra "deviceName": asks the cloud for a share code, which
 * another account adds the device by.
 */
public class DeviceShareActivity extends QuecBaseActivity<QuecDeviceListShareActivityBinding> {

    @Override
    public QuecDeviceListShareActivityBinding inflateBinding() {
        return QuecDeviceListShareActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        binding.titleBar.setBackListener(v -> finish());
        binding.titleBar.setCenterText(getString(R.string.quec_device_share));
        binding.titleBar.updateViews();
        binding.deviceNameText.setText(getIntent().getStringExtra("deviceName"));
        binding.shareButton.setOnClickListener(v -> share());
    }

    @Override
    public void initData() {
    }

    private void share() {
        Map<String, String> body = new HashMap<>();
        String gdid = getIntent().getStringExtra("gdid");
        if (TextUtils.isEmpty(gdid)) {
            body.put("productKey", getIntent().getStringExtra("pk"));
            body.put("deviceKey", getIntent().getStringExtra("dk"));
        } else {
            body.put("gdid", gdid);
        }
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.shareDeviceUrl(), HttpMethod.POST, JsonObject.class, body, null, result -> {
            if (result.isSuccess()) {
                binding.shareCodeText.setText(result.getData().get("shareCode").getAsString());
            } else {
                ToastUtils2.showToast(result.getMsg());
            }
        });
    }
}
