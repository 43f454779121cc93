/*
 * Abstract base for centred popup windows built on BasePopupWindow. The constructor inflates the
 * layout and turns off closing by back press and by outside taps. When a DeviceUtils callback is
 * given, it installs a touch listener that onOutSideTouch calls on ACTION_UP to report onCancel.
 * Unlike the bottom variant, it sets no show or dismiss animation.
 */
package com.galrenex.business.smart.config.device.netConfig.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import popup.DeviceUtils;

import razerdp.basepopup.BasePopupWindow;

public abstract class CenterPopup<T> extends BasePopupWindow {
    CenterPopup.CenterPopupTouchListener touchListener;

    public CenterPopup(Context context, int layoutId, DeviceUtils callback) {
        super(context);
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initWindow();
        // Without a callback, touchListener stays null and outside touches keep the base class
        // handling.
        if (callback != null) {
            // 设置点击区域
            setTouchListener(event -> handleOutsideTouch(callback, event));
        }
    }

    private boolean handleOutsideTouch(DeviceUtils callback, MotionEvent event) {
        // 处理点击区域
        callback.onCancel(this);
        return true; // 返回true表示消费事件
    }

    public void setTouchListener(CenterPopup.CenterPopupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void initWindow() {
        setPopupGravity(Gravity.CENTER);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setKeyboardAdaptive(true);
    }

    public interface CenterPopupTouchListener {
        boolean onTouch(MotionEvent event);
    }

    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean outSide, boolean touchOutsize) {
        if (touchListener == null) {
            return super.onOutSideTouch(event, outSide, touchOutsize);
        }

        // DOWN and any other action are swallowed, and the listener runs only on UP, where the
        // constructor's listener cancels and returns true.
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
}
