package com.galrenex.business.device.list.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.databinding.QuecDeviceListShareActivityBinding;
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpMethod;
import iot.device.endpoints.DeviceApiUrls;
import ui.toast.ToastUtils2;

/**
 * The share screen (route "device_share_activity") of a device (extras "pk", "dk") or of a group
 * device (extra "gdid"), titled with the extra "deviceName": asks the cloud for a share code, which
 * another account adds the device by, and shows it also as the QR code that the scan screen reads.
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
                String code = result.getData().get("shareCode").getAsString();
                binding.shareCodeText.setText(code);
                binding.shareCodeImage.setImageBitmap(qrCode("sn=" + code + "&v=2"));
            } else {
                ToastUtils2.showToast(result.getMsg());
            }
        });
    }

    /**
     * The QR code of [text]. A share code takes the form of a device label ("sn=...&v=2"), which the
     * scan screen hands to the add screen, where a "share_" serial number is added as a share.
     */
    private static Bitmap qrCode(String text) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
