/*
 * Abstract base for bottom-anchored popup windows built on BasePopupWindow. The constructor
 * inflates the layout and sets a slide-up show animation and a slide-down dismiss animation. It
 * also turns off closing by back press and by outside taps. When a DeviceUtils callback is given,
 * the constructor installs a touch listener that onOutSideTouch calls on an outside tap, and that
 * listener calls the callback's onCancel. Subclasses can open showNoPasswordDialog; its
 * ConfirmDialog is kept in a field so onDismiss can close it along with the popup.
 */
package com.galrenex.business.smart.config.device.netConfig.dialog;

import com.galrenex.business.smart.config.R;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;

import dialog.ConfirmDialog;
import popup.DeviceUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部弹窗
 */
public abstract class BottomPopup<T> extends BasePopupWindow {
    /**
     * Last confirm dialog opened by showNoPasswordDialog, held only so onDismiss can close it if
     * it is still showing.
     */
    private ConfirmDialog dialog;
    BottomPopup.BottomPopupTouchListener touchListener;

    public BottomPopup(Context context, int layoutId, DeviceUtils callback) {
        super(context);
        // A layoutId of 0 skips inflation, leaving the content view to be set some other way.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        setShowAnimation(razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.FROM_BOTTOM)
                .toShow());

        setDismissAnimation(razerdp.util.animation.AnimationHelper.asAnimation()
                .withTranslation(razerdp.util.animation.TranslationConfig.TO_BOTTOM)
                .toDismiss());

        initWindow();
        // With a null callback no listener is installed, so onOutSideTouch falls back to the base
        // class handling.
        if (callback != null) {
            // 设置点击区域
            setTouchListener(event -> handleOutsideTouch(callback, event));
        }
    }

    private boolean handleOutsideTouch(DeviceUtils callback, MotionEvent e) {
        // 处理点击区域
        callback.onCancel(this);
        return true; // 返回true表示消费事件
    }

    public void setTouchListener(BottomPopup.BottomPopupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void initWindow() {
        setPopupGravity(Gravity.BOTTOM);
        // Back press and outside taps never close the popup by themselves; closing has to go
        // through the callback or an explicit dismiss.
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setKeyboardAdaptive(true);

    }

    public interface BottomPopupTouchListener {
        boolean onTouch(MotionEvent event);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Closes a no-password dialog that is still open, so it does not stay on screen after the
        // popup is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean outSide, boolean touchOutsize) {
        if (touchListener == null) {
            return super.onOutSideTouch(event, outSide, touchOutsize);
        }

        // ACTION_DOWN and every other action are consumed, and only ACTION_UP asks the listener.
        // The constructor's listener always calls onCancel and returns true, so one complete
        // outside tap cancels exactly once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (touchListener != null && touchListener.onTouch(event)) {
                    // 点击区域有操作
                    return true;
                }
                // 默认的其他区域操作
                return false;
            default:
                return true;
        }
    }

    /**
     * Asks the user to confirm going on without a password. Continue dismisses the dialog and
     * reports QuecResult(true, 0) to callBack. Cancel only dismisses the dialog, so callBack is
     * never called on that path.
     */
    protected void showNoPasswordDialog(QuecSimpleCallBack callBack) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        this.dialog = dialog;
        dialog.setMessage(getContext().getString(R.string.quec_no_pwd_tip));
        dialog.setPositiveButton(getContext().getString(R.string.quec_smart_config_continue),
                () -> {
                    dialog.dismiss();
                    callBack.onResult(new QuecResult<Object>(true, 0));
                });
        dialog.setNegativeButton(getContext().getString(R.string.quec_cancel),
                dialog::dismiss);
        dialog.show();
    }
}
