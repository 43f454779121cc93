/*
 * Base for the scene action bottom popups. It sizes each popup to the screen height minus the
 * status and navigation bars, and slides it up from the bottom on show and down on dismiss. It
 * holds three callback fields that subclasses invoke from their own buttons; each stays null until
 * its setter runs, so the subclasses here null-check the save and cancel callbacks before use.
 */
package com.galrenex.business.scene.popup;

import listener.DismissCallback;

import android.content.Context;

import com.galrenex.basic.common.utils.ScreenUtils;
import com.galrenex.basic.common.utils.BarUtils;

import callback.SaveCallback;
import callback.CancelCallback;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public abstract class SceneActionBasePopup extends BasePopupWindow {

    protected DismissCallback listener;
    protected SaveCallback saveListener;
    protected CancelCallback cancelListener;

    public SceneActionBasePopup(Context context) {
        super(context);
        // Height is computed once, at construction, from the current screen and bar sizes.
        setHeight(ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavigationBarHeight()); //高度
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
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
