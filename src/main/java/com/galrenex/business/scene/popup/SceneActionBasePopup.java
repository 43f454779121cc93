package com.galrenex.business.scene.popup;

import listener.DismissCallback;

import android.content.Context;

import com.galrenex.basic.common.utils.ScreenUtil;
import com.galrenex.basic.common.utils.BarUtils;

import callback.SaveCallback;
import callback.CancelCallback;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.BLeJdnify9;
import razerdp.util.animation.gsALVftGw1_2;

/**
 * Subclasses call setContentView after super(context). No listener is required, so each one is
 * checked for null before use.
 */
public abstract class SceneActionBasePopup extends BasePopupWindow {

    protected DismissCallback listener;
    protected SaveCallback saveListener;
    protected CancelCallback cancelListener;

    public SceneActionBasePopup(Context context) {
        super(context);
        // The value passed is screen height minus status and navigation bar heights, e.g. 2400 -
        // 80 - 120 = 2200 px.
        lHwbaRlbIt(ScreenUtil.getScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavigationBarHeight()); //高度
        ehnWAy25wV(BLeJdnify9.N2wm9ALq07().BLeJdnify9(gsALVftGw1_2.GP2HVFuoHa).gsALVftGw1());
        QQ0fDcbKp4(BLeJdnify9.N2wm9ALq07().BLeJdnify9(gsALVftGw1_2.sq5v0XiL4d).gsALVftGw1());
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }

    public void setCancelListener(CancelCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSaveListener(SaveCallback saveListener) {
        this.saveListener = saveListener;
    }

}
