package com.galrenex.business.automate.editauto.property;

import android.app.Activity;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.sdk.automate.api.model.QuecAutoProductTSLModel;

import razerdp.basepopup.BasePopupWindow;

/**
 * A popup that sets the rule of one TSL property; {@link #callback} gets the rule, or null when
 * the property is left without one.
 */
public abstract class DevicePropertyBasePopup extends BasePopupWindow {

    public interface Callback {
        void onSelected(ModelBasic basic, QuecAutoProductTSLModel model);
    }

    public Callback callback;

    public DevicePropertyBasePopup(Activity activity) {
        super(activity);
    }

    public Activity getActivity() {
        return getContext();
    }
}
