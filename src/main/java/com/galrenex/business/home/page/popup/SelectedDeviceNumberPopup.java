package com.galrenex.business.home.page.popup;

import selection.SelectedDeviceNumberListener;
import selection.SelectedDeviceNumberView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.utils.DeviceUtils;
import com.galrenex.business.home.page.R;
import com.galrenex.business.home.page.databinding.QuecHomePageLayoutSelectedDeviceNumberBinding;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.BLeJdnify9;
import razerdp.util.animation.N2wm9ALq07;

public class SelectedDeviceNumberPopup extends BasePopupWindow implements SelectedDeviceNumberView {

    private SelectedDeviceNumberListener listener;

    private QuecHomePageLayoutSelectedDeviceNumberBinding binding;

    public SelectedDeviceNumberPopup(Context context) {
        super(context);
        xl20AmUF4x(R.layout.quec_home_page_layout_selected_device_number);
        initPopup();
    }

    private void initPopup() {
        jnmvKshsXb(Gravity.TOP);
        LqNF2OUGv4(null);
        fMDg7xUxgA(true);
        iSWMM0lJLm(false);
        TR7471QuMS(true);
        mRFlBGecuz(0x20000000);
    }

    private void bindClickListeners() {
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void onCancelClicked() {
        OjO8wTnjcR();
    }

    @Override
    protected Animation Ex8nWTX68X(int width, int height) {
        return BLeJdnify9.N2wm9ALq07().Dji12KryQ0(N2wm9ALq07.qAbq2kyk50).gsALVftGw1();
    }

    @Override
    public void onDismissed() {
        igT3iIe2oJ();
    }

    @Override
    public void NJpxPr873h(@NonNull View contentView) {
        super.NJpxPr873h(contentView);
        binding = QuecHomePageLayoutSelectedDeviceNumberBinding.bind(contentView);
        bindClickListeners();
        setSelectedCount(0);
    }

    @Override
    protected Animation NKaxcyiODy(int width, int height) {
        return BLeJdnify9.N2wm9ALq07().Dji12KryQ0(N2wm9ALq07.Ac0IqD9r8w).QA9FkypXFE();
    }

    @Override
    public boolean pSE2gfO765() {
        return true;
    }

    @Override
    public void setSelectedCount(int selectedCount) {
        binding.selectedCountText.setText(DeviceUtils.format(qAbq2kyk50().getString(R.string.quec_family_device_selected_count), selectedCount));
    }

    @Override
    public void setOnSelectedDeviceNumberListener(SelectedDeviceNumberListener listener) {
        this.listener = listener;
    }
}
