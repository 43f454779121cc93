/*
 * Binds array-element actions into editable rows. Each row is limited to the integer or decimal
 * range from the shared ArraySpecs, chosen by the element's data type, and is prefilled with its
 * current value. The adapter keeps the EditText from the most recent bind, and hideKeyboard uses
 * it to close the soft keyboard.
 */
package com.galrenex.business.scene.adapter;

import logging.Logger;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.InputFilterUtil;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;

import java.util.List;

public class SceneActionArrayAdapter extends BaseQuickAdapter<QuecSceneActionModel, BaseViewHolder> {

    private ArraySpecs arraySpecs;

    /**
     * Overwritten on each convert call, so it refers to the last row bound, not necessarily the
     * focused one.
     */
    private EditText editText;

    public SceneActionArrayAdapter(@Nullable List<QuecSceneActionModel> data, ArraySpecs arraySpecs) {
        this(R.layout.quec_scene_item_array_pop, data);
        this.arraySpecs = arraySpecs;
        Logger.debug("SceneActionArrayAdapter", "arraySpecs: " + arraySpecs);
    }

    public SceneActionArrayAdapter(int layoutResId, @Nullable List<QuecSceneActionModel> data) {
        super(layoutResId, data);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no row has been bound yet.
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, QuecSceneActionModel item) {
        editText = helper.getView(R.id.editContent);
        // The input background follows the app-wide dark-mode setting, which is checked on every
        // bind.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            editText.setBackground(getContext().getResources().getDrawable(R.drawable.quec_scene_shape_input_array_dark));
        } else {
            editText.setBackground(getContext().getResources().getDrawable(R.drawable.quec_scene_shape_input_array));
        }
        if (item != null) {
            // min and max are text and are parsed here; if either fails to parse, the exception is
            // logged, no range setter is reached for this bind, and the value below is still
            // filled in.
            try {
                if ("INT".equals(item.getDataType())) {
                    // Without ArraySpecs, null is passed for both bounds.
                    InputFilterUtil.setIntRange(editText, arraySpecs != null ? Integer.parseInt(arraySpecs.min) : null, arraySpecs != null ? Integer.parseInt(arraySpecs.max) : null);
                } else if ("FLOAT".equals(item.getDataType()) || "DOUBLE".equals(item.getDataType())) {
                    InputFilterUtil.setDoubleRange(editText, arraySpecs != null ? Double.parseDouble(arraySpecs.min) : null, arraySpecs != null ? Double.parseDouble(arraySpecs.max) : null);
                } else {
                    // Any other data type, including a null one, gets the default filter.
                    InputFilterUtil.setDefaultFilter(editText);
                }
            } catch (Exception e) {
                Logger.error("SceneActionArrayAdapter", e);
            }
            // A null value clears the field's current text.
            if (item.getValue() != null) {
                helper.setText(R.id.editContent, item.getValue().toString());
            } else {
                helper.setText(R.id.editContent, "");
            }
        }

    }

}
