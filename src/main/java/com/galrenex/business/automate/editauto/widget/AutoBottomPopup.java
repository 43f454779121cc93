package com.galrenex.business.automate.editauto.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import callback.PopupCallback;

import com.galrenex.basic.common.utils.ScreenUtil;
import com.galrenex.basic.common.utils.BarUtils;

import razerdp.basepopup.BasePopupWindow;

public abstract class AutoBottomPopup<T> extends BasePopupWindow {


    /**
     * 事件拦截器,用来区分是不是外部事件
     */
    TouchInterceptor touchInterceptor;


    public AutoBottomPopup(Context context, PopupCallback callback) {
        this(context, 0, callback);
    }

    public AutoBottomPopup(Context context, int contentViewId, PopupCallback callback) {
        super(context);
        // 0 means no layout, so the two-argument constructor leaves the content unset.
        if (contentViewId != 0) {
            xl20AmUF4x(contentViewId);
        }
        lHwbaRlbIt(ScreenUtil.getScreenWidth() - BarUtils.getStatusBarHeight() - BarUtils.getNavigationBarHeight());
        ehnWAy25wV(razerdp.util.animation.BLeJdnify9.N2wm9ALq07()
                .BLeJdnify9(razerdp.util.animation.gsALVftGw1_2.GP2HVFuoHa).gsALVftGw1());
        QQ0fDcbKp4(razerdp.util.animation.BLeJdnify9.N2wm9ALq07()
                .BLeJdnify9(razerdp.util.animation.gsALVftGw1_2.sq5v0XiL4d).gsALVftGw1());
        applyDefaults();
        // With a null callback no interceptor is installed, and touch handling falls back to the
        // base class.
        if (callback != null) {
            setTouchInterceptor((motionEvent) -> {
                callback.onOutsideTouch(AutoBottomPopup.this);
                // Returning true consumes the event, and the callback decides what an outside
                // touch does.
                return true;
            });

        }
    }

    private void applyDefaults() {
        jnmvKshsXb(Gravity.BOTTOM);
        Na5IFEBZet(false);
        fMDg7xUxgA(false);
        iSWMM0lJLm(true);

    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    @Override
    public boolean scDsbTVe4k(MotionEvent event, boolean contentViewTouched, boolean isInterceptedByChild) {
        if (touchInterceptor == null) {
            return super.scDsbTVe4k(event, contentViewTouched, isInterceptedByChild);
        } else {
            // With an interceptor set, every action except ACTION_UP returns true, so only the
            // release reaches the interceptor.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    return touchInterceptor != null && touchInterceptor.intercept(event);
                default:
                    return true;

            }
        }
    }


    public interface TouchInterceptor {

        boolean intercept(MotionEvent event);
    }
}
