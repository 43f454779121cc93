/*
 * Base for full-height popups that slide up from the bottom of the screen and slide back down when
 * dismissed. The constructor sets the content, height, animations and defaults; when a callback is
 * given it installs a TouchInterceptor, and onOutSideTouch then routes outside touches to that
 * callback instead of the library's default handling.
 */
package com.galrenex.business.automate.editauto.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;

import callback.PopupCallback;

import com.galrenex.basic.common.utils.ScreenUtils;
import com.galrenex.basic.common.utils.BarUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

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
        // A zero id leaves the content view unset here for the subclass to supply.
        if (contentViewId != 0) {
            setContentView(contentViewId);
        }
        // Fills the screen height between the status bar and the navigation bar.
        setHeight(ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavigationBarHeight());
        setShowAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
        applyDefaults();
        if (callback != null) {
            setTouchInterceptor((motionEvent) -> {
                callback.onOutsideTouch(AutoBottomPopup.this);
                return true;
            });

        }
    }

    /**
     * Bottom gravity; the back key does not dismiss, while outside taps do when no interceptor is
     * set.
     */
    private void applyDefaults() {
        setPopupGravity(Gravity.BOTTOM);
        setBackPressEnable(false);
        setOutSideTouchable(false);
        setOutSideDismiss(true);

    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean contentViewTouched, boolean isInterceptedByChild) {
        if (touchInterceptor == null) {
            return super.onOutSideTouch(event, contentViewTouched, isInterceptedByChild);
        } else {
            // Only ACTION_UP reaches the interceptor, so the callback fires once per tap, on
            // release; down, move and other actions return true without calling it.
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
