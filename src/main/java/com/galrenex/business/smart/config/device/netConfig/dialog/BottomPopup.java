package com.galrenex.business.smart.config.device.netConfig.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.entity.QuecSimpleCallBack;
import com.galrenex.business.smart.config.R$string;

import dialog.ConfirmDialog;
import popup.DeviceUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部弹窗
 */
public abstract class BottomPopup<T> extends BasePopupWindow {
    /**
     * Kept so onDismiss can close the no-password dialog. Each showNoPasswordDialog call replaces
     * it, so only the latest dialog is closed.
     */
    private ConfirmDialog dialog;
    BottomPopup.BottomPopupTouchListener touchListener;

    /**
     * A layoutId of 0 skips xl20AmUF4x. A null callback installs no touch listener, so scDsbTVe4k
     * falls back to the base handling.
     */
    public BottomPopup(Context context, int layoutId, DeviceUtils callback) {
        super(context);
        if (layoutId != 0) {
            xl20AmUF4x(layoutId);
        }
        ehnWAy25wV(razerdp.util.animation.BLeJdnify9.N2wm9ALq07()
                .BLeJdnify9(razerdp.util.animation.gsALVftGw1_2.GP2HVFuoHa)
                .gsALVftGw1());

        QQ0fDcbKp4(razerdp.util.animation.BLeJdnify9.N2wm9ALq07()
                .BLeJdnify9(razerdp.util.animation.gsALVftGw1_2.sq5v0XiL4d)
                .gsALVftGw1());

        initWindow();
        if (callback != null) {
            // 设置点击区域
            setTouchListener(event -> handleOutsideTouch(callback, event));
        }
    }

    /**
     * Any ACTION_UP routed here cancels through the callback. The touch position is not checked.
     */
    private boolean handleOutsideTouch(DeviceUtils callback, MotionEvent e) {
        // 处理点击区域
        callback.onCancel(this);
        return true; // 返回true表示消费事件
    }

    public void setTouchListener(BottomPopup.BottomPopupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void initWindow() {
        jnmvKshsXb(Gravity.BOTTOM);
        Na5IFEBZet(false);
        fMDg7xUxgA(false);
        iSWMM0lJLm(true);

    }

    public interface BottomPopupTouchListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * Closes the no-password dialog too, so it never stays on screen after the popup is gone.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean scDsbTVe4k(MotionEvent event, boolean outSide, boolean touchOutsize) {
        if (touchListener == null) {
            return super.scDsbTVe4k(event, outSide, touchOutsize);
        }

        // ACTION_DOWN must be consumed, or the matching ACTION_UP never reaches the listener.
        // Moves and other actions are swallowed as well.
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
     * Continue closes the dialog and reports QuecResult(true, 0). Cancel only closes it, and
     * callBack is never called.
     */
    protected void showNoPasswordDialog(QuecSimpleCallBack callBack) {
        ConfirmDialog dialog = new ConfirmDialog(qAbq2kyk50());
        this.dialog = dialog;
        dialog.setMessage(qAbq2kyk50().getString(R$string.quec_no_pwd_tip));
        dialog.setPositiveButton(qAbq2kyk50().getString(R$string.quec_smart_config_continue),
                () -> {
                    dialog.dismiss();
                    callBack.onResult(new QuecResult<Object>(true, 0));
                });
        dialog.setNegativeButton(qAbq2kyk50().getString(R$string.quec_cancel),
                dialog::dismiss);
        dialog.show();
    }
}
