/*
 * A popup pinned to the top of the window that shows how many devices are selected and passes taps
 * on its cancel and close buttons to a listener. The constructor sets the layout and window
 * behaviour. The binding is created in onViewCreated, which also wires both buttons and resets the
 * count to zero. Callers then set the count and the listener through the SelectedDeviceNumberView
 * interface. Fade animations are supplied for both showing and dismissing.
 */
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
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.AlphaConfig;

public class SelectedDeviceNumberPopup extends BasePopupWindow implements SelectedDeviceNumberView {

    /**
     * May stay null; both click handlers check for null before calling onCancel, so taps without a
     * listener do nothing.
     */
    private SelectedDeviceNumberListener listener;

    private QuecHomePageLayoutSelectedDeviceNumberBinding binding;

    public SelectedDeviceNumberPopup(Context context) {
        super(context);
        setContentView(R.layout.quec_home_page_layout_selected_device_number);
        initPopup();
    }

    private void initPopup() {
        setPopupGravity(Gravity.TOP);
        setBackground((android.graphics.drawable.Drawable) null);
        // Touches outside are allowed but do not dismiss, and onBackPressed consumes Back, so the
        // popup stays up until something calls dismiss.
        setOutSideTouchable(true);
        setOutSideDismiss(false);
        setOverlayStatusbar(true);
        setBackgroundColor(0x20000000);
    }

    /**
     * Both buttons report the same onCancel, so the listener cannot tell them apart.
     */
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
    public void show() {
        showPopupWindow();
    }

    @Override
    protected Animation onCreateShowAnimation(int width, int height) {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecHomePageLayoutSelectedDeviceNumberBinding.bind(contentView);
        bindClickListeners();
        // Starts the label at zero so it never shows the raw layout text before a caller sets a
        // count.
        setSelectedCount(0);
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the Back press, so the popup is not closed by it.
        return true;
    }

    @Override
    public void setSelectedCount(int selectedCount) {
        // Needs binding, which is assigned in onViewCreated; the count is inserted into the
        // localized format string, e.g. 0 from the initial reset.
        binding.selectedCountText.setText(DeviceUtils.format(getContext().getString(R.string.quec_family_device_selected_count), selectedCount));
    }

    @Override
    public void setOnSelectedDeviceNumberListener(SelectedDeviceNumberListener listener) {
        this.listener = listener;
    }
}
